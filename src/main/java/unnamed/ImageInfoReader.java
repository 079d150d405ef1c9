package unnamed;

import android.graphics.BitmapFactory;

import java.io.File;

/** Reads a picture file's bounds and type. */
public final class ImageInfoReader {
	public static final ImageInfoReader INSTANCE = new ImageInfoReader();

	private ImageInfoReader() {
	}

	public ImageInfo readImageInfo(String path) {
		return read(path);
	}

	/** null when the file can't be read as a picture. */
	public static ImageInfo read(String path) {
		File f = new File(path);
		if (!f.isFile()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0) {
			return null;
		}
		String mime = o.outMimeType == null ? "" : o.outMimeType;
		int type = mime.endsWith("jpeg") ? 1 : mime.endsWith("png") ? 2 : 0;
		return new ImageInfo(path, o.outWidth, o.outHeight, type, f.length());
	}
}
