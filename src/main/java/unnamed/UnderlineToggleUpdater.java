/*
 * Shows an UnderlineState flag on two views. primaryView follows isActive. secondaryView is
 * selected with the underline background when checked, and unselected with the normal background
 * when not. When inactive it is disabled with its own background. refresh calls the superclass,
 * reads the state on the calling thread, and posts the result to the SlideView.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class UnderlineToggleUpdater extends UnderlineState {

    private View primaryView; // Main view component
    private View secondaryView; // Toggle button
    private SlideView slideView; // Handler view

    public UnderlineToggleUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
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
            // Read only while active and captured as final so both runnables can pass it to
            // setSelected.
            final boolean underlined = isChecked();
            if (underlined) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // secondaryView's enabled flag follows active in every branch, so it is
                        // enabled again after an inactive refresh.
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(underlined);
                        
                        // Set selected background resource
                        secondaryView.setBackgroundResource(R.drawable.phone_public_ppt_underline_bg);
                    }
                };
            } else {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(underlined);
                        
                        // Set normal background resource
                        secondaryView.setBackgroundResource(R.drawable.phone_public_ppt_underline_normal_bg);
                    }
                };
            }
        } else {
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // No setSelected call, so the disabled view keeps the selected flag from the
                    // last active refresh.
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                    
                    // Set disabled background resource
                    secondaryView.setBackgroundResource(R.drawable.phone_public_ppt_underline_unable_bg);
                }
            };
        }
        
        slideView.post(updateRunnable);
    }
}
