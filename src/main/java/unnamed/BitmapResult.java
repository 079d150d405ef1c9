package unnamed;

import android.graphics.Bitmap;

/** A bitmap handed back from rendering or the thumbnail cache; the bitmap may be null. */
public class BitmapResult {
    private final Bitmap bitmap;

    private BitmapResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static BitmapResult wrap(Bitmap bitmap) {
        return new BitmapResult(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
