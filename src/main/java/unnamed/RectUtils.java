package unnamed;

import android.graphics.RectF;

/** Rectangles of the drawing as Android rectangles. */
public final class RectUtils {
	private RectUtils() {
	}

	public static RectF toRectF(Source s) {
		return new RectF(s.getLeft(), s.getTop(), s.getRight(), s.getBottom());
	}
}
