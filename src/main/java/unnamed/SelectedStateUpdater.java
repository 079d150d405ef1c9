/*
 * Shows an OutlineState flag on two views. primaryView follows isActive. secondaryView's selected
 * flag and background change with the outline state, or it is disabled when inactive. refresh
 * calls the superclass, reads the state on the calling thread, and posts the result to the
 * SlideView.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class SelectedStateUpdater extends OutlineState {

    private View primaryView;
    private View secondaryView;
    private SlideView slideView;

    public SelectedStateUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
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
            // Holds the negation of isOutlined. When isOutlined returns false, secondaryView is
            // marked selected with the selected background. When it returns true, secondaryView is
            // unselected with the normal background.
            final boolean outlined = !isOutlined();
            if (outlined) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Both active branches enable secondaryView again; the inactive branch
                        // disables it.
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(true);
                        
                        // Set selected background
                        secondaryView.setBackgroundResource(R.drawable.public_slide_outline_selected_bg);
                    }
                };
            } else {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(false);
                        
                        // Set normal background
                        secondaryView.setBackgroundResource(R.drawable.public_slide_outline_normal_bg);
                    }
                };
            }
        } else {
            // Inactive disables both views but never calls setSelected, so secondaryView keeps its
            // last selected flag.
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                    
                    // Set disabled background
                    secondaryView.setBackgroundResource(R.drawable.public_slide_outline_disabled_bg);
                }
            };
        }
        
        slideView.post(updateRunnable);
    }
}
