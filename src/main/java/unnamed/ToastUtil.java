/*
 * Shows a toast at once through Toast.makeText. The overloads without a Context use the
 * application object returned by getInstance().
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    // --- sheet tabs ---
    public static void showWarning(int resId, int duration) {
        // Same as showToast(int, int): both show the resource text using the application object.
        show(cn.norvavio.moffice.OfficeApp.getInstance(), resId, duration);
    }

    public static void showToast(int resId, int duration) {
        show(cn.norvavio.moffice.OfficeApp.getInstance(), resId, duration);
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }
}
