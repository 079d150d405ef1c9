package cn.norvavio.moffice.presentation;

import android.animation.ValueAnimator;

import cn.norvavio.moffice.presentation.views.ImpressView;

import unnamed.FloatPoint;
import unnamed.ZoomLayer;

/**
 * Brings ImpressView's slide back into place after a drag: the slide it was swiped to, or the one
 * it left, slides from where the drag left it to the view's corner.
 */
public final class ScrollController {
	private final ImpressView view;
	private final ZoomLayer layer;
	private final float fitScale;
	private ValueAnimator animator;

	public ScrollController(ImpressView view, ZoomLayer layer, float fitScale) {
		this.view = view;
		this.layer = layer;
		this.fitScale = fitScale;
	}

	public boolean isScrolling() {
		return animator != null && animator.isRunning();
	}

	/** The zoom at which a whole slide fits the view. */
	public float getFitScale() {
		return fitScale;
	}

	public void stopScroll() {
		if (animator != null) {
			animator.cancel();
		}
	}

	/** The view went to the slide before (toPrevious) or after: the neighbours go and the new slide settles. */
	public void scrollToSlide(boolean toPrevious) {
		view.releaseSlides();
		settle();
	}

	/** No slide was swiped to: the current slide moves back. */
	public void rollBack() {
		settle();
	}

	private void settle() {
		stopScroll();
		final FloatPoint start = layer.getOffset();
		final float x = start.getX();
		final float y = start.getY();
		animator = ValueAnimator.ofFloat(1.0F, 0.0F);
		animator.setDuration(200L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float left = (Float) animation.getAnimatedValue();
				layer.setOffset(new FloatPoint(x * left, y * left));
				view.updateSlidePositions();
				view.invalidate();
			}
		});
		animator.start();
	}
}
