/*
 * Enables or disables two views to match IntegerValueState. While active and holding a value, it
 * pushes that integer into a QuickStylePanel through setSelectedColor. refresh calls the
 * superclass first, then decides between three runnables and posts the chosen one to the
 * SlideView.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.QuickStylePanel;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class IntegerPickerUpdater extends IntegerValueState {

    private SlideView slideView;
    private View primaryView;
    private View secondaryView;
    private QuickStylePanel pickerPanel;

    public IntegerPickerUpdater(final SlideView slideView, final View primaryView, final View secondaryView, final QuickStylePanel pickerPanel) {
        this.slideView = slideView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.pickerPanel = pickerPanel;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Not declared final but never reassigned, so the anonymous runnables may still capture
        // it.
        boolean active = isActive();
        Runnable updateRunnable;
        
        if (active) {
            // Checked now, on the calling thread, while getIntegerValue is read later inside run.
            // Without a value the panel's selection is left untouched.
            boolean hasValue = hasIntegerValue();
            if (hasValue) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        
                        // Push the current value to the panel
                        int colorIndex = getIntegerValue();
                        pickerPanel.setSelectedColor(colorIndex);
                    }
                };
            } else {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                    }
                };
            }
        } else {
            // Same view updates as the active-without-value branch, since both pass the captured
            // flag; here it is false.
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
