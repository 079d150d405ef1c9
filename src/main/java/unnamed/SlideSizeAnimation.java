/*
 * Resizes a popup on each update along an eased curve, keeping its starting aspect ratio. It marks
 * itself finished after the end time has been reached on two calls.
 */
package unnamed;

import android.os.SystemClock;

import cn.norvavio.moffice.presentation.ui.views.ResizablePopup;

public class SlideSizeAnimation extends FrameAnimation
{
	private boolean firstFrame = true;

	private int width;

	private int fullWidth;

	private int sizeDelta;

	private int height;

	private int fullHeight;

	private boolean expanding;

	private float aspectRatio;

	// growth as a fraction of the full width when expanding
	private float expansionRatio = 0.2f;
	private ResizablePopup targetView;

	public SlideSizeAnimation(AnimationTarget target, ResizablePopup targetView, boolean expanding)
	{
		super(target);
		this.targetView = targetView;
		this.expanding = expanding;
		fullWidth = targetView.getBaseWidth();
		fullHeight = targetView.getBaseHeight();
		this.width = fullWidth;
		this.height = fullHeight;
		this.aspectRatio = (height * 1.0f / width);

		if (expanding)
		{
			// Expanding adds a fifth of the base width, so a base width of 400 gives a delta of
			// 80.
			sizeDelta = (int) (fullWidth * expansionRatio);
		}
		else
		{
			sizeDelta = targetView.getReferenceWidth() - fullWidth;
		}

		this.startTime = SystemClock.currentThreadTimeMillis();
	}

	@Override
	public final void update(float dt)
	{
		super.update(dt);

		// dt is compared directly with startTime, so it must be a thread-clock timestamp, not an
		// interval. With startTime 1000, duration 150 and dt 1075, fraction is 0.5 and easing
		// gives 0.5, so a 400-wide popup with a delta of 80 becomes 440 wide.
		float fraction = (dt - this.startTime) * 1.0f / this.duration;
		if (fraction >= 1.0f)
		{
			fraction = 1.0f;
			// finished is set only on the second call at or past the end, so the final size is
			// applied at least once before isFinished reports true.
			if (!firstFrame)
			{
				this.finished = true;
			}
			firstFrame = false;
		}

		width = (int) (easeInOut(fraction) * sizeDelta + fullWidth);
		height = (int) (width * aspectRatio);
		targetView.setSize(width, height);
		targetView.update(0, 0);
	}

	@Override
	public void reset()
	{
		super.reset();
	}
}
