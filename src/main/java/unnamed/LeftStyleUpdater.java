/*
 * Mirrors the left-alignment state from AlignmentState onto two views. primaryView is enabled or
 * disabled to match isActive, and secondaryView gets a plain, pressed or disabled background.
 * refresh lets the superclass recompute first, then reads isActive, isFlagged and getShapeType. It
 * posts a runnable to the SlideView that performs the view changes later.
 */
package unnamed;

import cn.norvavio.moffice.R;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class LeftStyleUpdater extends AlignmentState {

    private View primaryView;
    private View secondaryView;
    private SlideView slideView;

    public LeftStyleUpdater(final SlideView slideView, final View primaryView, final View secondaryView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.slideView = slideView;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Final so the anonymous runnables can capture it, and they apply this value rather than
        // one read when they run.
        final boolean active = isActive();
        Runnable updateRunnable;
        if (active) {
            // Active and not flagged gives the plain background for any shape type.
            // secondaryView is enabled again as well.
            if (!isFlagged()) {
                updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setEnabled(active);
                        secondaryView.setEnabled(active);
                        secondaryView.setBackgroundResource(R.drawable.phone_public_pptleft_icon_bg1);
                    }
                };
            } else {
                // When flagged, only shape L selects the pressed image. A flagged R or CTR shape
                // falls back to the plain background.
                if (getShapeType() == Alignment.L) {
                    // Left alignment pressed state
                    updateRunnable = new Runnable() {
                        public void run() {
                            primaryView.setEnabled(active);
                            secondaryView.setEnabled(active);
                            secondaryView.setBackgroundResource(R.drawable.phone_public_pptleft_left_press);
                        }
                    };
                } else {
                    if (getShapeType() != Alignment.L) {
                        updateRunnable = new Runnable() {
                            public void run() {
                                primaryView.setEnabled(active);
                                secondaryView.setEnabled(active);
                                secondaryView.setBackgroundResource(R.drawable.phone_public_pptleft_icon_bg1);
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
                    secondaryView.setBackgroundResource(R.drawable.phone_public_pptleft_icon_disable);
                }
            };
        }

        slideView.post(updateRunnable);
    }
}
