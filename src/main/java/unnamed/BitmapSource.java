/*
 * Provides marker bitmaps by marker kind and item type; this base version always returns null.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapSource {
	public Bitmap loadBitmap(int markerKind, SlideItemType itemType) {
		return null;
	}
}
