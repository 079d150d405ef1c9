/*
 * Enables or disables two views together to match isActive, after the EnableState superclass has
 * refreshed. The change is posted to the SlideView so it runs later from that view's queue.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class PlainEnableUpdater extends EnableState {

    private View primaryView; // Primary view
    private View secondaryView; // Secondary view
    private SlideView slideView; // Handler view

    public PlainEnableUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.slideView = slideView;
    }

    @Override
    public void refresh() {
        super.refresh();
        
        // Captured once, so the posted runnable applies this value even if the state changes
        // before it runs.
        final boolean active = isActive();
        
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                primaryView.setEnabled(active); // Set enabled state directly
                secondaryView.setEnabled(active); // Set enabled state directly
            }
        };
        
        slideView.post(updateRunnable);
    }
}
