package unnamed;

import android.graphics.Paint;

/** Where a region of the slide is drawn, and with what paint. */
public final class RenderContext {
	private final CanvasTarget target;
	private final Paint paint;

	public RenderContext(CanvasTarget target, Paint paint) {
		this.target = target;
		this.paint = paint;
	}

	public CanvasTarget getTarget() {
		return target;
	}

	public Paint getPaint() {
		return paint;
	}
}
