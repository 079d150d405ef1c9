package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Pictures of the open presentation decoded once, by part name; dispose recycles them. */
public final class SessionResources {
	private final Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();

	public void dispose() {
		for (Bitmap b : pictures.values()) b.recycle();
		pictures.clear();
	}
}
