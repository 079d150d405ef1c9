package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap decodeStream(InputStream in) throws IOException {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /** Width and height of an image file without decoding it ({0, 0} when unreadable). */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[] {Math.max(0, o.outWidth), Math.max(0, o.outHeight)};
    }

    /** Decodes an image file scaled to width x height. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b == null || width <= 0 || height <= 0) return b;
        return Bitmap.createScaledBitmap(b, width, height, true);
    }

    /** Frees the image's bitmap; the image holds none afterwards. A null image is ignored. */
    public static void recycle(CachedImage image) {
        if (image != null && image.bitmap != null) {
            image.bitmap.recycle();
            image.bitmap = null;
        }
    }
}
