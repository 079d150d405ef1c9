package unnamed;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files: the app directory (templates) and the data directory. */
public final class Settings2 {
	private static final Settings2 instance = new Settings2();

	private Settings2() {
	}

	public static Settings2 getInstance() {
		return instance;
	}

	/** The app directory, ending with a slash. */
	private static Context context() {
		return AppContext.context != null ? AppContext.context : cn.norvavio.moffice.OfficeApp.getInstance();
	}

	public String getAppDir() {
		Context context = context();
		return context.getFilesDir().getPath() + "/";
	}

	public String getDataDir() {
		Context context = context();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath();
	}

	/** Settings are written as they change; nothing is left to write. */
	public void save() {
		Context context = context();
		context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().commit();
	}
}
