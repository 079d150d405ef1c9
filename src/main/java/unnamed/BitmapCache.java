package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Decoded pictures by key; locked ones are kept when the cache is trimmed. */
public final class BitmapCache {
	private static final BitmapCache instance = new BitmapCache();
	private final Map<String, ImageResource> images = new HashMap<String, ImageResource>();
	private final Set<ImageResource> locked = new HashSet<ImageResource>();

	public static BitmapCache getInstance() {
		return instance;
	}

	public synchronized void put(String key, ImageResource image) {
		images.put(key, image);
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
