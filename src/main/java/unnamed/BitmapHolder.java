package unnamed;

import android.graphics.Bitmap;

/** Holds one bitmap so that it can be handed on and recycled once. */
public final class BitmapHolder {
	private Bitmap bitmap;

	private BitmapHolder(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static BitmapHolder wrap(Bitmap bitmap) {
		return new BitmapHolder(bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	public void release() {
		recycle();
	}
}
