/*
 * Switches between two pairs of views based on SpacingState. One pair is primaryView and
 * secondaryView, the other is viewA and viewB, and after each update exactly one pair is visible
 * and the other is GONE. While active, it also forwards getSpacingValue and getBooleanValue to an
 * ActionHelper. refresh calls the superclass, chooses one of three runnables, and posts it to the
 * SlideView.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.ActionHelper;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class VisibilityPanelUpdater extends SpacingState {

    private View primaryView;
    private View secondaryView;
    private View viewA;
    private View viewB;
    private SlideView slideView;
    private ActionHelper actionHelper;

    public VisibilityPanelUpdater(final SlideView slideView, final View primaryView, final View secondaryView, final View viewA, final View viewB, final ActionHelper actionHelper) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.viewA = viewA;
        this.viewB = viewB;
        this.slideView = slideView;
        this.actionHelper = actionHelper;
    }

    /** Duplicate and delete apply to any selected shape, a line or picture as well as a text shape. */
    @Override
    protected boolean computeActive() {
        return shape() != null;
    }

    @Override
    public void refresh() {
        super.refresh();
        final boolean active = isActive();
        Runnable updateRunnable;
        
        if (active) {
            // Checked on the calling thread. True shows the viewA/viewB pair, and false shows the
            // primaryView/secondaryView pair.
            boolean hasSpacing = hasSpacing();
            if (hasSpacing) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setVisibility(View.GONE);
                        secondaryView.setVisibility(View.GONE);
                        viewA.setVisibility(View.VISIBLE);
                        // viewA's and viewB's enabled flags are set here, and the hidden pair keeps
                        // whatever enabled flag it had.
                        viewA.setEnabled(active);
                        viewB.setVisibility(View.VISIBLE);
                        viewB.setEnabled(active);
                        viewB.setBackgroundResource(R.drawable.phone_public_slide_panel_normal_bg);
                        
                        // Both values are read inside run, so the helper receives them as they are
                        // when the runnable executes. They are forwarded in both active branches
                        // and never when inactive.
                        SpacingValue spacingValue = getSpacingValue();
                        Boolean booleanValue = getBooleanValue();
                        actionHelper.setSpacingValue(spacingValue);
                        actionHelper.setBooleanValue(booleanValue);
                    }
                };
            } else {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setVisibility(View.VISIBLE);
                        // Only primaryView's enabled flag is set on this path. secondaryView gets
                        // a selector background, and viewA and viewB are hidden without touching
                        // their enabled flags.
                        primaryView.setEnabled(active);
                        secondaryView.setVisibility(View.VISIBLE);
                        secondaryView.setBackgroundResource(R.drawable.phone_public_common_slide_playbtn_selector);
                        viewA.setVisibility(View.GONE);
                        viewB.setVisibility(View.GONE);
                        
                        SpacingValue spacingValue = getSpacingValue();
                        Boolean booleanValue = getBooleanValue();
                        actionHelper.setSpacingValue(spacingValue);
                        actionHelper.setBooleanValue(booleanValue);
                    }
                };
            }
        } else {
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // Inactive shows the same pair as the hasSpacing case, but with the disabled
                    // background and both viewA and viewB disabled. The hasSpacing branch sets both
                    // enabled flags back to true.
                    primaryView.setVisibility(View.GONE);
                    secondaryView.setVisibility(View.GONE);
                    viewA.setVisibility(View.VISIBLE);
                    viewB.setVisibility(View.VISIBLE);
                    viewB.setBackgroundResource(R.drawable.phone_public_slide_panel_disable_bg);
                    viewA.setEnabled(active);
                    viewB.setEnabled(active);
                }
            };
        }
        
        slideView.post(updateRunnable);
    }
}
