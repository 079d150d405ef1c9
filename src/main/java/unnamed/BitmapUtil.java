package unnamed;

/** Bitmap helpers. */
public final class BitmapUtil {
    /** Frees the image's bitmap; the image holds none afterwards. A null image is ignored. */
    public static void recycle(CachedImage image) {
        if (image != null && image.bitmap != null) {
            image.bitmap.recycle();
            image.bitmap = null;
        }
    }
}
