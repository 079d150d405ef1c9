package unnamed;

import android.content.res.Configuration;
import android.content.Context;

/** Screen measures of the device. */
public final class DeviceUtil2 {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Pixels per density-independent pixel, e.g. 1.5 on a 240 dpi screen. */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    private DeviceUtil2() {
    }

    /** A large or extra-large screen. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // --- spreadsheet ---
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
}
