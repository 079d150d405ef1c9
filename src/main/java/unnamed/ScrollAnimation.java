/*
 * Scrolls a list by a fixed distance over the inherited duration along an ease-out curve 1 - (1 -
 * t)^2. Each update scrolls only the difference from the amount already applied, so the steps add
 * up to exactly the target. E.g. with distance 100, t 0.5 reaches 75 and t 1 adds the last 25.
 */
package unnamed;

import android.os.SystemClock;

import cn.norvavio.moffice.presentation.ui.views.CustomListView;

public class ScrollAnimation extends FrameAnimation {
	private int targetDistance;
	private CustomListView listView;
	private int scrolledSoFar;
	private boolean firstFrame = true;

	public ScrollAnimation(AnimationTarget slideSession, CustomListView listView, int distance) {
		super(slideSession);
		this.listView = listView;
		this.startTime = SystemClock.uptimeMillis();
		this.targetDistance = distance;
	}

	@Override
	public void update(float currentTime) {
		super.update(currentTime);
		float ar = 1;
		float scrolledPart = (currentTime - startTime)*1.0f/ duration;
		// At or past the end the fraction is held at 1. finished is set only on the next update,
		// so the full-distance frame is applied before the animation ends.
		if(scrolledPart >= 1) {
			if(!this.firstFrame) {
				finished = true;
			}
			firstFrame = false;
			scrolledPart = 1;
		}
		// ease-out curve: 1 - (1 - t)^2
		scrolledPart = (float) (ar - Math.pow(1.0f - scrolledPart, 2.0));
		int scrollDelta = (int)((scrolledPart) * targetDistance - (scrolledSoFar));
		this.scrolledSoFar = (int)(scrolledPart * targetDistance);
		listView.scrollContent(scrollDelta);
	}

	@Override
	public void reset() {
		super.reset();
	}
}
