/*
 * Enables or disables two views to match MeasureState, and while active shows the current measure
 * as a line width in a QuickStylePanel. The value is converted through UnitConverter from
 * MAP_EMU to MAP_POINT. Small results are clamped to zero. refresh recomputes through the
 * superclass and posts all of this to the SlideView.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.QuickStylePanel;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class MeasureUpdater extends MeasureState {

    private SlideView slideView;
    private View primaryView;
    private View secondaryView;
    private QuickStylePanel pickerPanel;

    public MeasureUpdater(final SlideView slideView, final View primaryView, final View secondaryView, final QuickStylePanel pickerPanel) {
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
                    
                    // Read inside run, so the width reflects the state when the runnable executes,
                    // not when refresh was called.
                    float widthEmu = getMeasureValue();
                    // Starts at zero so that both the threshold check and the failure path leave
                    // the panel with 0.
                    float widthPoints = 0.0F;
                    try {
                        // Convert the width from EMU to points for the panel
                        widthPoints = UnitConverter.convert(MapUnit.MAP_POINT, MapUnit.MAP_EMU, widthEmu);
                        // For example, a converted 0.05 becomes 0, while 0.1 and above are passed
                        // on unchanged.
                        if (widthPoints < 0.1F) {
                            // Treat values below 0.1 as zero
                            widthPoints = 0.0F;
                        }
                    } catch (ConversionException ex) {
                        // Fallback to zero width on conversion error
                        widthPoints = 0.0F;
                    }
                    
                    // Update line width in the panel
                    pickerPanel.setLineWidth(widthPoints);
                }
            };
        } else {
            // Inactive skips the conversion entirely and leaves the panel's width as it was.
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
