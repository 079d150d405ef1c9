/*
 * Shows the edit-password input dialog for the presentation and marks it as having an edit
 * password. Although it extends Thread, checkEditPassword passes it to runOnUiThread, so run
 * executes on the UI thread.
 */
package cn.norvavio.moffice.presentation;

import cn.norvavio.moffice.presentation.ui.views.PasswordDialog;

final class EditPasswordPrompt extends Thread
{ final   Presentation  presentation;


	EditPasswordPrompt (Presentation presentation)
	{
		super();
		this.presentation = presentation;

	}

         @Override
         public void run() {
        	 presentation.hasEditPassword = true;

        	 PasswordDialog
                     .createInputDialog(
                    		 presentation,
                    		 presentation.editPasswordListener)
                     .show();
         }


}
