package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes pictures into ImageResources no larger than asked. */
public final class BitmapDecoder {
	private BitmapDecoder() {
	}

	/** An ImageResource that holds a decoded bitmap. */
	static final class Decoded extends ImageResource {
		private final Bitmap bitmap;

		Decoded(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public Object getNative() {
			return bitmap;
		}

		@Override
		public int getWidth() {
			return bitmap.getWidth();
		}

		@Override
		public int getHeight() {
			return bitmap.getHeight();
		}
	}

	/**
	 * Decodes path sampled down by powers of two until it fits maxWidth x maxHeight (fill: until it
	 * covers that area instead). null when the file can't be decoded.
	 */
	public static ImageResource decode(String path, int maxWidth, int maxHeight, boolean fill) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0) {
			ImageResource failed = new ImageResource();
			failed.createStatus = ImageResource.LoadStatus.CANNOT_FIND_FILE;
			return null;
		}
		int sample = 1;
		while (fill ? o.outWidth / (sample * 2) >= maxWidth && o.outHeight / (sample * 2) >= maxHeight
				: o.outWidth / sample > maxWidth || o.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		try {
			Bitmap b = BitmapFactory.decodeFile(path, o);
			return b == null ? null : new Decoded(b);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static int byteSize(Bitmap.Config config, int width, int height) {
		int bpp = config == Bitmap.Config.ARGB_8888 ? 4 : config == Bitmap.Config.ALPHA_8 ? 1 : 2;
		return width * height * bpp;
	}

	public static int byteSize(ImageResource image) {
		Object n = image.getNative();
		return n instanceof Bitmap ? ((Bitmap) n).getByteCount() : 0;
	}

	/** Wraps a bitmap as an ImageResource, kept in the cache under key when asked. */
	public static ImageResource wrapObject(Object object, String key, boolean autoCache) {
		if (!(object instanceof Bitmap)) {
			return null;
		}
		ImageResource image = new Decoded((Bitmap) object);
		if (autoCache && key != null) {
			BitmapCache.getInstance().put(key, image);
		}
		return image;
	}
}
