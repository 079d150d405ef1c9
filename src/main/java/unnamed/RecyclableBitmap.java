package unnamed;

import android.graphics.Bitmap;

/** A bitmap the gallery recycles when its item goes away; small pages may be shared and are kept. */
public final class RecyclableBitmap {
    private Bitmap bitmap;
    private final boolean keep;

    public RecyclableBitmap(Bitmap bitmap, boolean keep) {
        this.bitmap = bitmap;
        this.keep = keep;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    public void recycle() {
        if (bitmap != null && !keep) bitmap.recycle();
        bitmap = null;
    }
}
