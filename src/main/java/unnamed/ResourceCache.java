/*
 * Keeps each drawable in a static map by resource id, so later calls with that id return the same
 * Drawable until clear empties the map.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/** Drawables loaded once for the presentation screen. */
public final class ResourceCache {
	private static final Map<Integer, Drawable> drawables = new HashMap<Integer, Drawable>();

	private ResourceCache() {
	}

	public static synchronized Drawable get(android.content.Context context, int id) {
		Drawable d = drawables.get(id);
		if (d == null) {
			// Loaded only on the first request for the id.
			d = context.getResources().getDrawable(id);
			drawables.put(id, d);
		}
		return d;
	}

	public static synchronized void clear() {
		drawables.clear();
	}
}
