/*
 * Static helpers that build dialogs from the platform AlertDialog and ProgressDialog and from the
 * app's CustomDialog. The three failure dialogs are shown at once and returned, and showMessage
 * shows its own; the other builders return the dialog for the caller to show. The progress part
 * keeps one ProgressDialog per activity in a WeakHashMap and drops it when that activity is
 * destroyed, through lifecycle callbacks registered once.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.norvavio.moffice.R;

import java.util.Map;
import java.util.WeakHashMap;

/** The writer's save and upload failure questions; each choice runs its runnable. */
public final class DialogUtil {
    private DialogUtil() {
    }

    /**
     * Turns a runnable into a click listener; a null runnable makes that button do nothing of its
     * own.
     */
    private static DialogInterface.OnClickListener run(final Runnable r) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (r != null) {
                    r.run();
                }
            }
        };
    }

    /**
     * Three choices: retry (positive), upload later (neutral) and cancel (negative). Each runs the
     * matching runnable, and any of them may be null.
     */
    public static AlertDialog showUploadFailedDialog(Context context, Runnable retry, Runnable upload, Runnable cancel) {
        AlertDialog d = new AlertDialog.Builder(context).setMessage(R.string.writer_upload_failed)
                .setPositiveButton(R.string.writer_retry, run(retry))
                .setNeutralButton(R.string.writer_upload_later, run(upload))
                .setNegativeButton(android.R.string.cancel, run(cancel)).create();
        // Shown before it is returned, so the caller gets a visible dialog it can keep or dismiss.
        d.show();
        return d;
    }

    public static AlertDialog showSaveFailedDialog(Context context, Runnable retry, Runnable cancel) {
        AlertDialog d = new AlertDialog.Builder(context).setMessage(R.string.writer_save_failed)
                .setPositiveButton(R.string.writer_retry, run(retry))
                .setNegativeButton(android.R.string.cancel, run(cancel)).create();
        d.show();
        return d;
    }

    /**
     * The positive button reuses the retry label but runs restart.
     */
    public static AlertDialog showConfirmDiscardDialog(Context context, Runnable restart, Runnable discard) {
        AlertDialog d = new AlertDialog.Builder(context).setMessage(R.string.writer_upload_discard)
                .setPositiveButton(R.string.writer_retry, run(restart))
                .setNegativeButton(R.string.writer_save_discard, run(discard)).create();
        d.show();
        return d;
    }

    /** Told whether the user confirmed. */
    public interface DialogCallback {
        void onResult(boolean result);
    }

    /** Shows message with an OK button that runs ok. */
    public static void showMessage(Context context, String message, final Runnable ok) {
        // Unlike the failure dialogs, this dialog is not returned.
        new cn.norvavio.moffice.common.beans.CustomDialog(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, run(ok)).show();
    }

    /** A message with OK (result true) and cancel (false). */
    public static cn.norvavio.moffice.common.beans.CustomDialog createMessageDialog(Context context, String message, final DialogCallback callback) {
        // callback must not be null, because each button calls it directly.
        cn.norvavio.moffice.common.beans.CustomDialog d = new cn.norvavio.moffice.common.beans.CustomDialog(context);
        d.setMessage(message);
        d.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(true);
            }
        });
        d.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(false);
            }
        });
        return d;
    }

    /** A full-screen dialog showing the preview page. */
    public static android.app.Dialog createPreviewDialog(Context context, android.webkit.WebView preview) {
        android.app.Dialog d = new android.app.Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // A view can have only one parent, so the preview is detached from any current parent
        // first; otherwise setContentView would throw.
        if (preview.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) preview.getParent()).removeView(preview);
        }
        d.setContentView(preview);
        return d;
    }

    /** A question with OK (running ok) and Cancel; the caller shows it. */
    public static cn.norvavio.moffice.common.beans.CustomDialog create(android.app.Activity activity, String message,
            DialogInterface.OnClickListener ok) {
        cn.norvavio.moffice.common.beans.CustomDialog d = new cn.norvavio.moffice.common.beans.CustomDialog(activity);
        d.setMessage(message);
        d.setPositiveButton(android.R.string.ok, ok);
        d.setNegativeButton(android.R.string.cancel, null);
        return d;
    }

    // --- sheet tabs ---
    public interface Callback {
        void onResult(boolean confirmed);
    }

    /** A question with OK and Cancel; the caller sets the title and shows it. */
    public static cn.norvavio.moffice.common.beans.CustomDialog confirm(Context context, String message, final Callback callback) {
        // Uses the app's public_ok and public_cancel labels rather than the platform labels used
        // above.
        cn.norvavio.moffice.common.beans.CustomDialog d = new cn.norvavio.moffice.common.beans.CustomDialog(context,
                cn.norvavio.moffice.common.beans.CustomDialog.DialogStyle.alert);
        d.setMessage(message);
        d.setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(true);
            }
        });
        d.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(false);
            }
        });
        return d;
    }

    // --- a "please wait" shown over an activity while it loads (one per activity) ---
    private static final Map<Activity, ProgressDialog> shown = new WeakHashMap<>();
    /**
     * Set once the lifecycle callbacks are registered, so they are registered only once; every
     * later activity is served by that one registration.
     */
    private static boolean watching;

    public static void showProgress(Activity activity) {
        // A second call for an activity that already has a dialog, or for one that is finishing,
        // does nothing. For example, two loads in a row show a single dialog.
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
                // Destroying an activity dismisses its dialog, so the dialog's window is not left
                // behind.
                @Override public void onActivityDestroyed(Activity a) { dismissProgress(a); }
            });
        }
        // Indeterminate and not cancelable, so only dismissProgress or the activity's destruction
        // closes it.
        shown.put(activity, ProgressDialog.show(activity, null, activity.getString(cn.norvavio.moffice.R.string.shell2_loading), true, false));
    }

    public static void dismissProgress(Activity activity) {
        // remove both takes the entry out and returns it, so a later showProgress can show a fresh
        // dialog. An activity with no dialog is a no-op.
        ProgressDialog d = shown.remove(activity);
        if (d != null && d.isShowing()) d.dismiss();
    }
}
