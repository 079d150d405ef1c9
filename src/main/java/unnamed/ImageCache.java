/*
 * One process-wide map from key to decoded bitmap, reached through getInstance. Each method locks
 * that instance, so threads can put and get together; clearAll drops every entry.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Decoded pictures kept while a document is open. */
public final class ImageCache {
	private static final ImageCache instance = new ImageCache();
	private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();

	public static ImageCache getInstance() {
		return instance;
	}

	public synchronized void put(String key, Bitmap bitmap) {
		images.put(key, bitmap);
	}

	public synchronized Bitmap get(String key) {
		return images.get(key);
	}

	public synchronized void clearAll() {
		images.clear();
	}
}
