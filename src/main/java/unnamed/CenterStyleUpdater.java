/*
 * Mirrors the centre-alignment state from AlignmentState onto two views. primaryView is only
 * enabled or disabled, while secondaryView gets one of three backgrounds. refresh first lets the
 * superclass recompute. It then reads isActive, isFlagged and getShapeType on the calling thread,
 * and posts a runnable to the SlideView that applies the result later. All view changes happen
 * inside run, never directly in refresh.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class CenterStyleUpdater extends AlignmentState {

    private View primaryView;
    private View secondaryView;
    private SlideView slideView;

    public CenterStyleUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.slideView = slideView;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Captured as a final local so each runnable applies the value read now, not a later one.
        final boolean active = isActive();
        Runnable updateRunnable;
        if (active) {
            // Active but not flagged gives the plain background whatever the shape type.
            // secondaryView is enabled again as well.
            if (!isFlagged()) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setBackgroundResource(R.drawable.phone_public_pptcenter_icon_bg1);
                    }
                };
            } else {
                // When flagged, only shape CTR selects the pressed image. For example, flagged
                // with L shows the same plain background as not flagged.
                if (getShapeType() == Alignment.CTR) {
                    // Center pressed state
                    updateRunnable = new Runnable() {
                        public void run() {
                            primaryView.setEnabled(active);
                            secondaryView.setEnabled(active);
                            secondaryView.setBackgroundResource(R.drawable.phone_public_pptcenter_center_vertical_press);
                        }
                    };
                } else {
                    if (getShapeType() != Alignment.CTR) {
                        updateRunnable = new Runnable() {
                            public void run() {
                                primaryView.setEnabled(active);
                                secondaryView.setEnabled(active);
                                secondaryView.setBackgroundResource(R.drawable.phone_public_pptcenter_icon_bg1);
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
            // This branch disables secondaryView; the active branches enable it again.
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    primaryView.setEnabled(active);
                    secondaryView.setEnabled(active);
                    secondaryView.setBackgroundResource(R.drawable.phone_public_pptcenter_icon_disable);
                }
            };
        }

        slideView.post(updateRunnable);
    }
}
