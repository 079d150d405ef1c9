package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Bitmap conversions. */
public final class BitmapUtils {
	private BitmapUtils() {
	}

	/** A copy of the bitmap in another pixel format (the same bitmap when it has it already). */
	public static Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
		return bitmap.getConfig() == config ? bitmap.copy(config, true) : bitmap.copy(config, true);
	}

	/**
	 * Sets the opacity of the pixels in clip, going evenly from startAlpha at its left (top) edge
	 * to endAlpha at its right (bottom) edge; horizontal picks the direction. Pixels outside stay.
	 */
	public static void fadeRegion(Bitmap bitmap, int startAlpha, int endAlpha, android.graphics.Rect clip,
			boolean horizontal) {
		android.graphics.Rect r = new android.graphics.Rect(clip);
		if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
			return;
		}
		int w = r.width();
		int h = r.height();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, r.left, r.top, w, h);
		int span = Math.max(1, (horizontal ? w : h) - 1);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int t = horizontal ? x : y;
				int a = startAlpha + (endAlpha - startAlpha) * t / span;
				int i = y * w + x;
				px[i] = (a << 24) | (px[i] & 0x00FFFFFF);
			}
		}
		bitmap.setPixels(px, 0, w, r.left, r.top, w, h);
	}

	/** The bitmap turned a quarter clockwise, as a drawable; null stays null. */
	public static Drawable toRotatedDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.postRotate(90);
		return new BitmapDrawable(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
	}
}
