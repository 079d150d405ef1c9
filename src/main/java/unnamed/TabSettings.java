/*
 * Stores the chosen tab per file path in the "ppt_tabs" preferences, defaulting to 1.
 */
package unnamed;

import android.content.Context;

/** The slide panel tab chosen for each file. */
public final class TabSettings {
	private TabSettings() {
	}

	public static int getSelectedTab(Context context, String path) {
		return context.getSharedPreferences("ppt_tabs", Context.MODE_PRIVATE).getInt(String.valueOf(path), 1);
	}

	public static void setSelectedTab(Context context, String path, int tab) {
		// apply saves to disk asynchronously; a null path is stored under the key "null".
		context.getSharedPreferences("ppt_tabs", Context.MODE_PRIVATE).edit().putInt(String.valueOf(path), tab).apply();
	}
}
