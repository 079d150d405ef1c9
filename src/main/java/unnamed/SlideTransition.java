package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One transition between two slide images, drawn frame by frame into a work bitmap:
 * drawProgress(p) draws the frame at p from 0 to 1, finish ends it.
 */
public abstract class SlideTransition {
	protected final SlideShow slideShow;
	protected final TransitionSettings transitionEffect;
	protected Bitmap fromBitmap;
	protected Bitmap toBitmap;
	protected final Bitmap workBitmap;
	protected final Canvas canvas;
	protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private boolean finished;

	protected SlideTransition(SlideShow slideShow, Bitmap from, Bitmap to, Bitmap work) {
		this.slideShow = slideShow;
		this.transitionEffect = slideShow.getTransitionEffect();
		this.fromBitmap = from;
		this.toBitmap = to;
		this.workBitmap = work;
		this.canvas = new Canvas(work);
	}

	/** Makes the transition for entering a slide, or null when it has none. */
	public static SlideTransition create(SlideShow show, Bitmap from, Bitmap to) {
		Bitmap work = Bitmap.createBitmap(to.getWidth(), to.getHeight(), Bitmap.Config.ARGB_8888);
		if (show.getTransitionEffect() instanceof ClipEffect) {
			return new ClipTransition(show, from, to, work);
		}
		return new WipeTransition(show, from, to, work);
	}

	public void drawProgress(float progress) {
	}

	public void finish() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public Bitmap getWorkBitmap() {
		return workBitmap;
	}

	/** Fills the frame with one colour. */
	protected final void fillColor(int color) {
		canvas.drawColor(color);
	}

	protected final void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		canvas.drawBitmap(bitmap, src, dst, paint);
	}
}
