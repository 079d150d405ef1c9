/*
 * Gives each file path a temp folder, named by the hex form of the path's hash code, and records
 * registered paths with their time in the private ptTemp preferences.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** One temp folder per open file, registered in the preferences so it is found again. */
public final class TempFileManager {
	private TempFileManager() {
	}

	public static String getTempDir(String path) {
		// toHexString prints negatives unsigned: a hashCode of -1 gives folder ffffffff.
		return Settings2.getInstance().getDataDir() + "/ptTemp/" + Integer.toHexString(path.hashCode());
	}

	public static boolean isRegistered(Context context, String path) {
		return context.getSharedPreferences("ptTemp", Context.MODE_PRIVATE).contains(path);
	}

	public static void register(Context context, String path) {
		new File(getTempDir(path)).mkdirs();
		context.getSharedPreferences("ptTemp", Context.MODE_PRIVATE).edit()
				.putLong(path, System.currentTimeMillis()).apply();
	}

	public static void saveState(Context context, String path) {
		register(context, path);
	}
}
