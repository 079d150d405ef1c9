package unnamed;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    /** The display's height in pixels. */
    public static int getDisplayHeight(Context c) {
        return getScreenHeight(c);
    }

    public static int getScreenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    public static String formatDate(long time) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
    }

    /** 512 gives "512 B", 2048 gives "2.0 KB", 3 MB gives "3.0 MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1f MB", size / 1048576f);
        return String.format(Locale.US, "%.1f GB", size / 1073741824f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The display's density, from the system's display metrics. */
    public static float getDensity() {
        return getScale();
    }

    /** The display's density: the scale from dp to pixels. */
    public static float getScale(Context context) {
        return getDensity(context);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * getScale());
    }

    /** The display's density, from the system's display metrics. */
    public static float getScale() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    /** The density for text, which follows the user's font size. */
    public static float getTextScale() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /** A screen under 600 dp on its short side. */
    public static boolean isPhone() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isHardwareAccelerated(android.graphics.Canvas canvas) {
        return canvas.isHardwareAccelerated();
    }

    /** Draws view through a software layer (with paint, or none). */
    public static void setSoftwareLayer(android.view.View view, android.graphics.Paint paint) {
        if (view != null) {
            view.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, paint);
        }
    }

    public static int getStatusBarHeight(android.app.Activity activity) {
        return ScreenUtil.getStatusBarHeight(activity);
    }
}
