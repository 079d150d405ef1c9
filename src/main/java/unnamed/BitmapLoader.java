package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file for a frame of a given size, in the pixel format set (CachedBitmap). */
public final class BitmapLoader {
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;

	/** Slide index of the open presentation (path null) drawn width pixels wide; null when there is no such slide. */
	public static BitmapResult loadSlideBitmap(String path, int index, int width, RenderQuality quality,
			Bitmap.Config config) {
		BitmapHolder holder = SlideManager.renderSlide(null, index, width, quality, config);
		return holder == null || holder.getBitmap() == null ? null : BitmapResult.wrap(holder.getBitmap());
	}

	public void setConfig(Bitmap.Config config) {
		this.config = config;
	}

	/** Sampled down by powers of two while still covering width x height; null when it can't be decoded. */
	public Bitmap decode(ImageInfo info, int width, int height) {
		if (info == null) {
			return null;
		}
		int sample = 1;
		while (width > 0 && height > 0 && info.getWidth() / (sample * 2) >= width
				&& info.getHeight() / (sample * 2) >= height) {
			sample *= 2;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		o.inPreferredConfig = config;
		try {
			return BitmapFactory.decodeFile(info.getPath(), o);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Decoded and then scaled smoothly to exactly width x height. */
	public Bitmap decodeHighQuality(ImageInfo info, int width, int height) {
		Bitmap b = decode(info, width, height);
		if (b == null || width <= 0 || height <= 0 || (b.getWidth() == width && b.getHeight() == height)) {
			return b;
		}
		try {
			Bitmap scaled = Bitmap.createScaledBitmap(b, width, height, true);
			if (scaled != b) {
				b.recycle();
			}
			return scaled;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Thumbnails of the 001 engine's slides by index (null until drawn). */
	private static final java.util.ArrayList<Bitmap> slideBitmaps = new java.util.ArrayList<Bitmap>();

	/** A slide comes in at the index: its thumbnail slot opens, later ones move down. */
	public static synchronized void loadBitmap(int index) {
		while (slideBitmaps.size() < index) slideBitmaps.add(null);
		slideBitmaps.add(index, null);
	}

	/** The slide at the index is gone: its thumbnail is dropped, later ones move up. */
	public static synchronized void unloadBitmap(int index) {
		if (index >= 0 && index < slideBitmaps.size()) {
			Bitmap b = slideBitmaps.remove(index);
			if (b != null) b.recycle();
		}
	}

	/** A slide moved from one index to another: its thumbnail moves with it. */
	public static synchronized void moveBitmap(int from, int to) {
		if (from < 0 || from >= slideBitmaps.size()) return;
		Bitmap b = slideBitmaps.remove(from);
		while (slideBitmaps.size() < to) slideBitmaps.add(null);
		slideBitmaps.add(Math.min(to, slideBitmaps.size()), b);
	}

	private static final BitmapLoader INSTANCE = new BitmapLoader();
	private final IssueLog log = new IssueLog();

	/** The loader of the open presentation. */
	public static BitmapLoader getInstance() {
		return INSTANCE;
	}

	/** Where the engine reports problems it meets in a document. */
	public IssueLog getLog() {
		return log;
	}
}
