/*
 * Closes the presentation after giving OfficeApp a chance to show an exit ad. The ad receives a
 * callback that closes the activity, and when showExitAd returns false the activity is closed at
 * once; onSaveFinished posts this task to the UI thread.
 */
package cn.norvavio.moffice.presentation;

import cn.norvavio.moffice.OfficeApp;

final class ExitAdTask implements Runnable
{ final   Presentation  presentation;


	ExitAdTask (Presentation presentation)
	{
		super();
		this.presentation = presentation;

	}

         @Override
         public void run() {
             if (!OfficeApp.getInstance()
                     .showExitAd(presentation,
                    		 presentation.filePath, new Runnable() {
                         @Override
                         public void run() {
                        	 presentation
                                     .closeActivity(presentation.hasAnimFlag("FLAG_ANIM"));
                         }
                     })) {
            	 presentation.closeActivity(presentation.hasAnimFlag("FLAG_ANIM"));
             }
         }


}
