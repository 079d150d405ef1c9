package unnamed;

import android.graphics.Paint;

/** The text measuring context of the engine's formatters: a paint they set fonts on. */
public class NativeDocument {
	private Paint paint;

	public NativeDocument(Paint paint) {
		this.paint = paint;
	}

	public Paint getPaint() {
		return paint;
	}

	/** Releases the context; it can't be used afterwards. */
	public void destroy() {
		paint = null;
	}
}
