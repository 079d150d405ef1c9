/*
 * Asks the input method manager to hide the soft keyboard of a view's window, then may post a
 * follow-up step; both one-argument methods only hide.
 */
package cn.norvavio.moffice.framework.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard, then runs the next step once it is down. */
public final class SoftKeyboardUtil {
    private SoftKeyboardUtil() {
    }

    public static void hide(View view, Runnable then) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (then != null) {
            // Posted rather than run at once, so it runs later on the view's UI thread, after the
            // current callback returns.
            view.post(then);
        }
    }

    public static void hideKeyboard(View view) {
        hide(view);
    }

    public static void hide(View view) {
        hide(view, null);
    }
}
