/*
 * Mirrors the right-alignment state from AlignmentState onto two views. primaryView follows
 * isActive, and secondaryView shows a plain, pressed or disabled background. refresh calls the
 * superclass first, then reads isActive, isFlagged and getShapeType on the calling thread. The
 * resulting view changes are wrapped in a runnable posted to the SlideView.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class RightStyleUpdater extends AlignmentState {

    private View primaryView;
    private View secondaryView;
    private SlideView slideView;

    public RightStyleUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.slideView = slideView;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Captured once here, so the posted runnable shows the state as of this call.
        final boolean active = isActive();
        Runnable updateRunnable;
        if (active) {
            // Active and not flagged gives the plain background for any shape type. secondaryView
            // is enabled again as well.
            if (!isFlagged()) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setBackgroundResource(R.drawable.phone_public_pptright_icon_bg1);
                    }
                };
            } else {
                // When flagged, only shape R selects the pressed image. For example, flagged with
                // CTR shows the plain background.
                if (getShapeType() == Alignment.R) {
                    // Right alignment pressed state
                    updateRunnable = new Runnable() {
                        public void run() {
                            primaryView.setEnabled(active);
                            secondaryView.setEnabled(active);
                            secondaryView.setBackgroundResource(R.drawable.phone_public_pptright_right_press);
                        }
                    };
                } else {
                    if (getShapeType() != Alignment.R) {
                        updateRunnable = new Runnable() {
                            public void run() {
                                primaryView.setEnabled(active);
                                secondaryView.setEnabled(active);
                                secondaryView.setBackgroundResource(R.drawable.phone_public_pptright_icon_bg1);
                            }
                        };
                    } else {
                        updateRunnable = new Runnable() {
                            public void run() {
                                primaryView.setEnabled(active);
                            }
                        };
                    }
                }
            }
        } else {
            // This case disables secondaryView; the active cases enable it again.
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                    secondaryView.setBackgroundResource(R.drawable.phone_public_pptright_icon_disable);
                }
            };
        }

        slideView.post(updateRunnable);
    }
}
