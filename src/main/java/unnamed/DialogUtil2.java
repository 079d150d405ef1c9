package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/** A "please wait" shown over an activity while it loads (one per activity). */
public final class DialogUtil2 {
    private static final Map<Activity, ProgressDialog> shown = new WeakHashMap<>();

    private DialogUtil2() {
    }

    public static void showProgress(Activity activity) {
        if (shown.containsKey(activity) || activity.isFinishing()) return;
        shown.put(activity, ProgressDialog.show(activity, null, activity.getString(cn.norvavio.moffice.R.string.shell2_loading), true, false));
    }

    public static void dismissProgress(Activity activity) {
        ProgressDialog d = shown.remove(activity);
        if (d != null && d.isShowing()) d.dismiss();
    }
}
