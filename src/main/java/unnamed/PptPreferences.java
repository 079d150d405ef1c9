/*
 * Keeps presentation-screen settings in the private preferences file "ppt": booleans under the
 * caller's own keys, and for each file its last slide and view mode under "last:" or "mode:"
 * followed by the path. Writes use apply(), so they return before the disk write finishes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Per-file and global settings of the presentation screen. */
public final class PptPreferences {
	/**
	 * Held in memory only and never written to the file, so it is 0 until setStartSlide is called.
	 */
	private static int startSlide;

	private PptPreferences() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ppt", Context.MODE_PRIVATE);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	/** The 1-based slide that was on screen when the file was closed. */
	public static void saveLastSlide(Context context, String path, int slide) {
		prefs(context).edit().putInt("last:" + path, slide).apply();
	}

	public static int getLastSlide(Context context, String path) {
		// A path with nothing saved reads as slide 1, the first slide.
		return prefs(context).getInt("last:" + path, 1);
	}

	public static void saveViewMode(Context context, String path, int mode) {
		prefs(context).edit().putInt("mode:" + path, mode).apply();
	}

	public static void setStartSlide(int slide) {
		startSlide = slide;
	}

	public static int getStartSlide() {
		return startSlide;
	}
}
