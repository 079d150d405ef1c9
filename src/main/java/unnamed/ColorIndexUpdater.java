/*
 * Enables or disables two views to match the FillColorState, and while active pushes its fill
 * colour index into a QuickStylePanel. refresh recomputes through the superclass, captures
 * isActive, and posts the matching runnable to the SlideView.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.QuickStylePanel;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class ColorIndexUpdater extends FillColorState {

    private View primaryView;
    private View secondaryView;
    private QuickStylePanel pickerPanel;
    private SlideView slideView;

    public ColorIndexUpdater(final SlideView slideView, final View primaryView, final View secondaryView, final QuickStylePanel pickerPanel) {
        this.slideView = slideView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.pickerPanel = pickerPanel;
    }

    @Override
    public void refresh() {
        super.refresh();
        
        final boolean active = isActive();
        Runnable updateRunnable;
        
        if (active) {
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                    
                    // Called inside run, so the panel gets the index current when the runnable
                    // executes, possibly later than the isActive read.
                    int colorIndex = getColorIndex();
                    pickerPanel.setSelectedFillColor(colorIndex); // Update specific color index
                }
            };
        } else {
            // When inactive the panel's selected colour is left as it was, and only the two views
            // are disabled.
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                }
            };
        }
        
        slideView.post(updateRunnable);
    }
}
