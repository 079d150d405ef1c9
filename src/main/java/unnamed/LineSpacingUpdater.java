/*
 * Enables or disables two views to match LineSpacingState, and while active sends a line-spacing
 * factor to an ActionHelper. refresh calls the superclass, then uses isActive and isChecked to
 * pick one of three runnables, which is posted to the SlideView.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.ActionHelper;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class LineSpacingUpdater extends LineSpacingState {

    private View primaryView;
    private View secondaryView;
    private ActionHelper actionHelper;
    private SlideView slideView;

    public LineSpacingUpdater(final SlideView slideView, final View primaryView, final View secondaryView, final ActionHelper actionHelper) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.actionHelper = actionHelper;
        this.slideView = slideView;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Effectively final, so the runnables can capture it without a final modifier.
        boolean active = isActive();
        Runnable updateRunnable;
        
        if (active) {
            // Checked sends a factor derived from getLineSpacing, and unchecked sends 0.
            boolean checked = isChecked();
            if (checked) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        // The stored spacing is divided by 100000. For example, 150000 gives 1.5.
                        // A stored 0 would give 0 and is replaced with 1.0, so only the unchecked
                        // branch sends 0.
                        float value = getLineSpacing() / 100000.0F;
                        if (value == 0.0F) {
                            value = 1.0F;
                        }
                        actionHelper.setLineSpacing(value);
                    }
                };
            } else {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        actionHelper.setLineSpacing(0.0F);
                    }
                };
            }
        } else {
            // Inactive leaves the helper's spacing as it was and only disables the views.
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
