package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A canvas drawn into and the bitmap behind it. */
public final class CanvasTarget {
	final Canvas canvas;
	final Bitmap bitmap;

	public CanvasTarget(Canvas canvas, Bitmap bitmap) {
		this.canvas = canvas;
		this.bitmap = bitmap;
	}

	public Canvas getCanvas() {
		return canvas;
	}
}
