package unnamed;

import android.graphics.Bitmap;

/** A bitmap loaded for a while (a document's cover) and released through BitmapUtil.recycle. */
public final class CachedImage {
    Bitmap bitmap;

    public CachedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
