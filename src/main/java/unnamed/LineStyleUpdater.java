/*
 * Enables or disables two views to match LineStyleState, and while active hands the current line
 * style to a QuickStylePanel. refresh recomputes through the superclass, captures isActive, and
 * posts the update to the SlideView so it runs later from that view's queue.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.QuickStylePanel;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class LineStyleUpdater extends LineStyleState {

    private View primaryView;
    private View secondaryView;
    private QuickStylePanel pickerPanel;
    private SlideView slideView;

    public LineStyleUpdater(final SlideView slideView, final View primaryView, final View secondaryView, final QuickStylePanel pickerPanel) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.pickerPanel = pickerPanel;
        this.slideView = slideView;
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
                    
                    // Read inside run rather than in refresh, so the value is the one current when
                    // the runnable executes.
                    LineStyle lineStyle = getLineStyle();
                    // A null style becomes LineStyle_None, so setLineStyle is never called with
                    // null from here.
                    if (lineStyle == null) {
                        lineStyle = LineStyle.LineStyle_None;
                    }
                    pickerPanel.setLineStyle(lineStyle);
                }
            };
        } else {
            // When inactive the panel's line style is not touched, and only the views are
            // disabled.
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
