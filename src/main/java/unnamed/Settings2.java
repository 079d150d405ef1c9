package unnamed;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files: the app directory (templates) and the data directory. */
public final class Settings2 {
	private static Settings2 instance;
	private final Context context;

	private Settings2(Context context) {
		this.context = context;
	}

	public static synchronized Settings2 getInstance() {
		if (instance == null) {
			instance = new Settings2(AppContext.context);
		}
		return instance;
	}

	/** The app directory, ending with a slash. */
	public String getAppDir() {
		return context.getFilesDir().getPath() + "/";
	}

	public String getDataDir() {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath();
	}

	/** Settings are written as they change; nothing is left to write. */
	public void save() {
		context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().commit();
	}
}
