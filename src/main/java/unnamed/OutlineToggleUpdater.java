/*
 * Shows an OutlineState flag on two views. primaryView follows isActive. secondaryView is marked
 * selected with a selected background when outlined, and unselected with a normal background when
 * not. It is disabled with its own background when inactive. refresh calls the superclass and
 * posts the chosen runnable to the SlideView.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class OutlineToggleUpdater extends OutlineState {

    private SlideView slideView;
    private View primaryView; // primary view
    private View secondaryView; // secondary view

    public OutlineToggleUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.slideView = slideView;
    }

    @Override
    public void refresh() {
        super.refresh();
        
        final boolean active = isActive();
        Runnable updateRunnable;
        
        if (active) {
            // Used as returned. For the same state, this updater marks secondaryView selected
            // exactly when SelectedStateUpdater marks it unselected.
            final boolean outlined = isOutlined();
            if (outlined) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // secondaryView is disabled in the inactive branch and enabled again in
                        // the active branches.
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(outlined);
                        
                        // Set selected background
                        secondaryView.setBackgroundResource(R.drawable.public_setting_page_selected_bg);
                    }
                };
            } else {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(outlined);
                        
                        // Set normal background
                        secondaryView.setBackgroundResource(R.drawable.public_setting_page_normal_bg);
                    }
                };
            }
        } else {
            // No setSelected call here, so the selected flag from the last active refresh stays on
            // the disabled view.
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                    
                    // Set disabled background
                    secondaryView.setBackgroundResource(R.drawable.public_setting_page_disable_bg);
                }
            };
        }
        
        slideView.post(updateRunnable);
    }
}
