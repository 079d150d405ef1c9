package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen measures the presentation screen works with. */
public final class ScreenUtil {
	private static int screenWidth = 480;
	private static int screenHeight = 800;

	private ScreenUtil() {
	}

	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		windowMode = android.os.Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
	}

	private static boolean windowMode;

	/** The activity shares the screen (multi-window): positions are taken in its window. */
	public static boolean isWindowMode() {
		return windowMode;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getTopInset(Context context) {
		return getStatusBarHeight(context);
	}

	/** Width slides are rendered at for the cache: the longer screen side. */
	public static int getSlideWidth() {
		return Math.max(screenWidth, screenHeight);
	}

	public static int getThumbnailWidth() {
		return SlideLayout.slideWidth;
	}

	// --- spreadsheet ---
	public static int width(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int height(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
