/*
 * Shows a checked setting from SelectionToggleState on two views. primaryView follows isActive.
 * secondaryView is marked selected or not and gets a selected, normal or disabled background.
 * refresh calls the superclass, reads the state on the calling thread, and posts the view changes
 * to the SlideView.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class ToggleSelectedUpdater extends SelectionToggleState {

    private View primaryView;
    private View secondaryView;
    private SlideView slideView;

    public ToggleSelectedUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.slideView = slideView;
    }

    @Override
    public void refresh() {
        super.refresh();
        boolean active = isActive();
        Runnable updateRunnable;
        
        if (active) {
            // Read only when active and captured for the runnable. The inactive branch never calls
            // setSelected, so secondaryView keeps whatever selected flag it last had.
            final boolean checked = isChecked();
            if (checked) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Both active branches enable secondaryView; the inactive branch
                        // disables it.
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(checked);
                        
                        // Set selected background
                        secondaryView.setBackgroundResource(R.drawable.phone_public_ppt_setting_page_selected_bg);
                    }
                };
            } else {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setSelected(checked);
                        
                        // Set normal background
                        secondaryView.setBackgroundResource(R.drawable.phone_public_ppt_setting_page_normals_bg);
                    }
                };
            }
        } else {
            // Disabled state: both views are disabled, and the disabled background replaces the
            // selected or normal one.
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                    
                    // Set disabled background
                    secondaryView.setBackgroundResource(R.drawable.phone_public_ppt_setting_page_disables_bg);
                }
            };
        }
        
        slideView.post(updateRunnable);
    }
}
