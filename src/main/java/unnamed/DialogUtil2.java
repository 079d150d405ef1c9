package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

/** A "please wait" shown over an activity while it loads (one per activity). */
public final class DialogUtil2 {
    private static final Map<Activity, ProgressDialog> shown = new WeakHashMap<>();
    private static boolean watching;

    private DialogUtil2() {
    }

    public static void showProgress(Activity activity) {
        if (shown.containsKey(activity) || activity.isFinishing()) return;
        if (!watching) {
            watching = true;
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) {}
                @Override public void onActivityStarted(Activity a) {}
                @Override public void onActivityResumed(Activity a) {}
                @Override public void onActivityPaused(Activity a) {}
                @Override public void onActivityStopped(Activity a) {}
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                @Override public void onActivityDestroyed(Activity a) { dismissProgress(a); }
            });
        }
        shown.put(activity, ProgressDialog.show(activity, null, activity.getString(cn.norvavio.moffice.R.string.shell2_loading), true, false));
    }

    public static void dismissProgress(Activity activity) {
        ProgressDialog d = shown.remove(activity);
        if (d != null && d.isShowing()) d.dismiss();
    }
}
