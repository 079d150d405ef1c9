package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** Repeats the bitmap over the rectangle, from its top-left corner. */
    public static void tile(android.graphics.Rect rect, android.graphics.Canvas canvas, Bitmap bitmap) {
        canvas.save();
        canvas.clipRect(rect);
        for (int y = rect.top; y < rect.bottom; y += bitmap.getHeight())
            for (int x = rect.left; x < rect.right; x += bitmap.getWidth()) canvas.drawBitmap(bitmap, x, y, null);
        canvas.restore();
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

	/** Folder of the rendered slide images of the open document. */
	public static File getCacheDir() {
		return new File(Settings2.getInstance().getDataDir(), "ptCache");
	}

	public static String getThumbnailPath() {
		return getCacheDir() + "/first_slide";
	}

	/** Thumbnail of a document, as the file lists show it. */
	public static File getFileThumbnail(String docPath) {
		return new File(cn.norvavio.moffice.OfficeApp.getInstance().getThumbnailPath(docPath));
	}

	/** Marker next to a thumbnail telling that the document has an open password. */
	public static File getLockMarker(String docPath) {
		return new File(getFileThumbnail(docPath).getPath() + ".locked");
	}

	/** Writes a PNG; it appears under path only when complete (readers never see half a file). */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		try {
			File f = new File(path);
			f.getParentFile().mkdirs();
			File tmp = new File(path + ".part");
			FileOutputStream out = new FileOutputStream(tmp);
			boolean ok;
			try {
				ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return ok && tmp.renameTo(f);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}


	/** The cached image of a slide, or null when it was not rendered yet. */
	public static BitmapHolder loadSlideBitmap(int index) {
		String path = SlideManager.getSlideImagePath(index);
		if (path == null || !new File(path).exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : BitmapHolder.wrap(bitmap);
	}

	public static Bitmap getSlideBitmap(int index) {
		BitmapHolder holder = loadSlideBitmap(index);
		return holder == null ? null : holder.getBitmap();
	}

	/** Stores the document thumbnail; a document with an open password is marked locked. */
	public static void saveFileThumbnail(BitmapHolder holder, String docPath, boolean encrypted) {
		saveThumbnail(holder == null ? null : holder.getBitmap(), docPath, encrypted);
	}

	public static void saveThumbnail(Bitmap bitmap, String docPath, boolean encrypted) {
		File thumb = getFileThumbnail(docPath);
		thumb.getParentFile().mkdirs();
		if (bitmap != null) {
			saveBitmap(bitmap, thumb.getPath());
		}
		File lock = getLockMarker(docPath);
		try {
			if (encrypted) {
				lock.createNewFile();
			} else {
				lock.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Scales a bitmap down by an integer factor; null stays null. */
	public static Bitmap downscale(Bitmap bitmap, int factor) {
		if (bitmap == null || factor <= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
				Math.max(1, bitmap.getHeight() / factor), true);
	}
}
