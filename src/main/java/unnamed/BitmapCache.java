package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Decoded pictures by key; locked ones are kept when the cache is trimmed. */
public final class BitmapCache {
	private static final BitmapCache instance = new BitmapCache();
	/** The grid's icons, decoded on first use from mContext's resources. */
	public static android.content.Context mContext;
	public static android.graphics.drawable.BitmapDrawable filterIcon, filteredIcon;
	public static android.graphics.Bitmap circleBitmap;
	private final Map<String, ImageResource> images = new HashMap<String, ImageResource>();
	private final Set<ImageResource> locked = new HashSet<ImageResource>();

	public static BitmapCache getInstance() {
		return instance;
	}

	public synchronized void put(String key, ImageResource image) {
		images.put(key, image);
	}

	/** The same, with the arguments in CachedBitmap's order. */
	public synchronized void put(ImageResource image, String key) {
		images.put(key, image);
	}

	public synchronized void remove(String key) {
		evict(key);
	}

	/** Drops every picture that is not locked, to free memory. */
	public synchronized void clear() {
		images.values().retainAll(locked);
	}

	/**
	 * Makes room for bytes more: unlocked pictures are dropped until what the cache holds and
	 * bytes fit in a quarter of the memory the VM may use.
	 */
	public synchronized void ensureSpace(int bytes) {
		long limit = Runtime.getRuntime().maxMemory() / 4;
		long held = 0;
		for (ImageResource image : images.values()) {
			held += ImageResource.byteSize(image);
		}
		java.util.Iterator<ImageResource> it = images.values().iterator();
		while (held + bytes > limit && it.hasNext()) {
			ImageResource image = it.next();
			if (!locked.contains(image)) {
				held -= ImageResource.byteSize(image);
				it.remove();
			}
		}
	}

	public synchronized ImageResource get(String key) {
		return images.get(key);
	}

	public synchronized void evict(String key) {
		ImageResource image = images.remove(key);
		if (image != null) {
			locked.remove(image);
		}
	}

	public synchronized void lock(ImageResource image) {
		locked.add(image);
	}
}
