package unnamed;

import android.content.res.Configuration;
import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

public class DeviceUtil {
  /** The canvas draws on the GPU (older GPUs lack some clip operations). */
  public static boolean isHardwareCanvas(android.graphics.Canvas canvas) { return canvas.isHardwareAccelerated(); }

    /** Typing is refused while a monkey (an automated stress run) drives the device. */
    public static boolean isInputBlocked() {
        return android.app.ActivityManager.isUserAMonkey();
    }

    public static boolean isPad(Context context) {
        return OfficeApp.isPad(context);
    }

    public static boolean isPhone(Context context) {
        return !isPad(context);
    }

    /** A phone shows a shared slide show in landscape; a larger screen keeps its orientation. */
    public static void applyOrientation(android.app.Activity activity) {
        if (isPhone(activity)) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static boolean isPhoneScreen(Context context) {
        return !isPad(context);
    }

    /** Large screens: at least 720dp on the shorter side. */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Pixels per density-independent pixel, e.g. 1.5 on a 240 dpi screen. */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** A large or extra-large screen. */
    public static boolean isLargeScreenLayout(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // --- spreadsheet ---
    /** Lite builds leave out the home, insert, page layout and formula panels; this build is full. */
    public static boolean isLiteVersion() {
        return false;
    }

    /** Whether closing skips the save question; it is always asked here. */
    public static boolean skipSavePrompt() {
        return false;
    }

    /** Screen size class: 1 small, 2 normal, 3 large, 4 extra large (Configuration.SCREENLAYOUT_SIZE_*). */
    public static int getScreenCategory(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static int getScreenSizeLevel(Context context) {
        return getScreenCategory(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showSoftInput(android.widget.EditText edit) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        edit.requestFocus();
        if (imm != null) imm.showSoftInput(edit, 0);
    }

    public static void hideSoftInput(android.widget.EditText edit) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public static void hideKeyboard(android.widget.EditText edit) {
        hideSoftInput(edit);
    }

    /** Lays dialogs out for the screen: on large screens they keep their natural width. */
    public static void applyLayout(android.view.View view) {
        if (view == null) return;
        android.view.ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p != null && getScreenCategory(view.getContext()) <= 2) p.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** Tablet-sized screen (the pad layouts). */
    public static boolean isPadScreen(Context context) {
        return isPad(context);
    }

    public static void showSoftKeyboard(android.widget.EditText edit) {
        showSoftInput(edit);
    }

    /** Hides the keyboard from the window the view is in; a null view does nothing. */
    public static void hideSoftKeyboard(android.view.View view) {
        if (view == null) return;
        ((android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(android.widget.EditText edit) {
        showSoftInput(edit);
    }

    // --- spreadsheet edit bar (InputViewLayout) ---
    public static boolean isPhoneMode(Context context) {
        return !isPad(context);
    }

    public static boolean hasLargeScreen(Context context) {
        return isLargeScreen(context);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    /** Draws the view in a hardware layer with the given paint. */
    public static void setLayerType(android.view.View view, android.graphics.Paint paint) {
        view.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, paint);
    }

    /** TV builds have no back key on their remote: their menus offer "close". */
    public static boolean shouldShowClose() {
        return cn.norvavio.moffice.define.VersionManager.isTvVersion();
    }

    /** The activity is there to show things (not finishing or gone). */
    public static boolean isActivityValid(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
