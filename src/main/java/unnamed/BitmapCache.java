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
	private static android.graphics.Bitmap[] resizeHandles;

	/** The arrows beside a header edge being dragged: left, right, up, down. */
	private static android.graphics.Bitmap resizeHandle(int which) {
		if (resizeHandles == null) {
			int s = Math.max(8, (int) (12 * cn.norvavio.moffice.OfficeApp.density));
			resizeHandles = new android.graphics.Bitmap[4];
			android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
			p.setColor(0xFF21A366);
			float[][] tips = { {0, s / 2f, s, 0, s, s}, {s, s / 2f, 0, 0, 0, s}, {s / 2f, 0, 0, s, s, s}, {s / 2f, s, 0, 0, s, 0} };
			for (int i = 0; i < 4; i++) {
				resizeHandles[i] = android.graphics.Bitmap.createBitmap(s, s, android.graphics.Bitmap.Config.ARGB_8888);
				android.graphics.Path path = new android.graphics.Path();
				path.moveTo(tips[i][0], tips[i][1]);
				path.lineTo(tips[i][2], tips[i][3]);
				path.lineTo(tips[i][4], tips[i][5]);
				path.close();
				new android.graphics.Canvas(resizeHandles[i]).drawPath(path, p);
			}
		}
		return resizeHandles[which];
	}

	public static android.graphics.Bitmap getColumnStartHandle() { return resizeHandle(0); }

	public static android.graphics.Bitmap getColumnEndHandle() { return resizeHandle(1); }

	public static android.graphics.Bitmap getRowStartHandle() { return resizeHandle(2); }

	public static android.graphics.Bitmap getRowEndHandle() { return resizeHandle(3); }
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
