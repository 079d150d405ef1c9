package unnamed;

import android.util.Log;

/** Log of the presentation engine. */
public final class Log2 {
	/** Whether picture loading is logged. */
	public static final boolean LOAD_IMAGES = false;

	private Log2() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
