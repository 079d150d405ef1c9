package unnamed;

import android.content.Context;

/** Remembers the 1-based page a document was left at. */
public final class LastPageStore {
	private LastPageStore() {
	}

	public static void save(Context context, String path, int page) {
		PptPreferences.saveLastSlide(context, path, page);
	}
}
