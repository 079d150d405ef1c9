/*
 * Builds the engine's folder paths under one root, chosen on the first getInstance call: the app's
 * files folder plus "/ppt/", or the JVM temp folder when the platform gives no context. The ensure
 * methods create each folder when asked.
 */
package unnamed;

import java.io.File;

/** The presentation engine's folders: data (templates), temporary files, cache. */
public final class AppPaths {
	private static AppPaths instance;
	private final String root;

	private AppPaths(String root) {
		this.root = root;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AppPaths getInstance() {
		if (instance == null) {
			android.content.Context c = (android.content.Context) cn.norvavio.core.runtime.Platform.getContext();
			String base = c != null ? c.getFilesDir().getPath() : System.getProperty("java.io.tmpdir");
			instance = new AppPaths(base + "/ppt/");
		}
		return instance;
	}

	/** Ends in a separator. */
	public String getDataPath() {
		return root + "data/";
	}

	public String getTempPath() {
		return root + "temp/";
	}

	public String getTempDir() {
		return getTempPath();
	}

	public String getCachePath() {
		return root + "cache/";
	}

	public void ensureAppDirs() {
		makeDir(getDataPath());
	}

	public void ensureTempDirs() {
		makeDir(getTempPath());
	}

	public void ensureCacheDirs() {
		makeDir(getCachePath());
	}

	public boolean makeDir(String path) {
		File f = new File(path);
		// True when the folder already exists or mkdirs created it; false if creation failed.
		return f.isDirectory() || f.mkdirs();
	}
}
