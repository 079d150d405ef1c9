/*
 * Shows the font size from FontSizeState as text on a Button, and enables or disables primaryView
 * to match isActive. When active, the label is built from getTextSize and isAutoSize inside the
 * posted runnable. When inactive, it shows a string resource. refresh calls the superclass and
 * posts the runnable to the SlideView.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;
import android.widget.Button;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class FontSizeLabelUpdater extends FontSizeState{ 

	private View primaryView; // Primary view component
	private Button sizeButton; // Button displaying font size
	private SlideView slideView; // SlideView reference

	/**
	 * Constructor for FontSizeLabelUpdater
	 * 
	 * @param slideView Reference to the main slide view
	 * @param primaryView Primary view component
	 * @param sizeButton Button that displays font size
	 */
	public FontSizeLabelUpdater(final SlideView slideView, final View primaryView, final Button sizeButton) {
		this.primaryView = primaryView;
		this.sizeButton = sizeButton;
		this.slideView = slideView;
	}

	@Override
	public void refresh() {
		super.refresh();
		
		// Captured for the runnables; the size and auto-size values themselves are read later,
		// inside run.
		final boolean isActive = this.isActive();
		
		// Create a runnable to update UI on the UI thread
		Runnable updateRunnable = null;
		
		if (isActive) {
			// If active, set button text based on auto size state
			updateRunnable = new Runnable() {
				@Override
				public void run() {
					primaryView.setEnabled(isActive);
					
					// Create a string builder to format the size text
					StringBuilder textBuilder = new StringBuilder();
					
					// Scale the stored size down by 100
					float size = getTextSize() / 100.0F;
					// For example, getTextSize 1800 gives 18.0 and appends as "18.0". With
					// autoSize false the label becomes "18.0+", and with autoSize true it stays
					// "18.0".
					textBuilder.append(size);
					
					boolean autoSize = isAutoSize();
					
					// Append a plus sign when not in auto size mode
					if(!autoSize){
						textBuilder.append("+");
					}
					
					// Set button text to show the size
					sizeButton.setText(textBuilder.toString());
				}
			};
		} else {
			// If not active, show the placeholder text
			updateRunnable = new Runnable() {
				@Override
				public void run() {
					primaryView.setEnabled(isActive);
					
					// The inactive label is a fixed string resource instead of a number.
					sizeButton.setText(R.string.ppt_quickstyle_dot);
				}
			};
		}
		
		this.slideView.post(updateRunnable);
	}
}
