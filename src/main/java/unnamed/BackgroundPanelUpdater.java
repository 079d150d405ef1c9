/*
 * While ParagraphSettingState is active, enables primaryView, shows the enabled background on
 * secondaryView, and applies the current paragraph setting through an ActionHelper. When inactive,
 * it disables both views and shows the disabled background. refresh calls the superclass first and
 * posts the chosen runnable to the SlideView.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.ActionHelper;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class BackgroundPanelUpdater extends ParagraphSettingState{

	private View primaryView;
	private View secondaryView;
	private SlideView slideView;
	private ActionHelper actionHelper;

	/**
	 * Constructor for BackgroundPanelUpdater
	 * 
	 * @param slideView Reference to the main slide view
	 * @param primaryView Primary view component
	 * @param secondaryView Secondary view component
	 * @param actionHelper Helper for handling actions
	 */
	public BackgroundPanelUpdater(final SlideView slideView, final View primaryView, final View secondaryView, final ActionHelper actionHelper) {
		this.primaryView = primaryView;
		this.secondaryView = secondaryView;
		this.slideView = slideView;
		this.actionHelper = actionHelper;
	}

	@Override
	public void refresh() {
		// Call super implementation
		super.refresh();
		
		// Get active state from superclass
		final boolean active = this.isActive();
		
		// Create runnable for UI thread
		Runnable updateRunnable = null;
		if(active){
			updateRunnable = new Runnable(){
				@Override
				public void run() {
					primaryView.setEnabled(active);
					secondaryView.setEnabled(active);
					secondaryView.setBackgroundResource(R.drawable.phone_public_ppt_background_set);
					// getParagraphSetting is read when run executes, and the helper is called only
					// on the active path.
					actionHelper.applyParagraphSetting(getParagraphSetting());
				}
			};
		}else{
			updateRunnable = new Runnable(){
				@Override
				public void run() {
					primaryView.setEnabled(active);
					// secondaryView is disabled here. The active branch re-enables it and sets
					// its enabled background.
					secondaryView.setEnabled(active);
					secondaryView.setBackgroundResource(R.drawable.phone_public_ppt_background_unable);
				}
			};
		}
		
		// Post the runnable to the UI thread
		this.slideView.post(updateRunnable);
	}
}
