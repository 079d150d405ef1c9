/*
 * Shows an ItalicState flag on two views. primaryView follows isActive. secondaryView is selected
 * or not, with a background picked per state, or disabled when inactive. refresh calls the
 * superclass, reads the state on the calling thread, and posts the view changes to the SlideView.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class ItalicToggleUpdater extends ItalicState {

    private View primaryView; // Main view
    private View secondaryView; // Toggle button
    private SlideView slideView; // Slide view

    public ItalicToggleUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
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
            // Read only when active and captured by the runnable. The inactive branch never calls
            // setSelected.
            final boolean checked = isChecked();
            if (checked) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The two active branches differ only in the selected flag and the
                        // background resource id passed to setBackgroundResource. Both enable
                        // secondaryView again.
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(checked);
                        secondaryView.setBackgroundResource(R.drawable.ppt_tb_toggle_on);
                    }
                };
            } else {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(checked);
                        secondaryView.setBackgroundResource(R.drawable.ppt_tb_toggle_off);
                    }
                };
            }
        } else {
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // Inactive disables secondaryView; the active paths enable it again.
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                    secondaryView.setBackgroundResource(R.drawable.ppt_tb_toggle_disabled);
                }
            };
        }
        
        slideView.post(updateRunnable);
    }
}
