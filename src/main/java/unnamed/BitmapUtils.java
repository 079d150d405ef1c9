package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Bitmap conversions. */
public final class BitmapUtils {
	private BitmapUtils() {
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
