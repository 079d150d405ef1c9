/*
 * Installs one process-wide uncaught-exception handler, picking a subclass by build flavour, and
 * turns a crash into a recorded, reported and visible exit. uncaughtException resets per-crash
 * state, marks the session as crashed, saves open documents and writes a crash log, then runs
 * showCrashDialog on the main looper. That method shows a plain dialog, launches the crash
 * activity with log, stack and file paths as extras, or falls back to a toast, and ends the
 * process after a subclass-defined delay or, for the plain dialog, on dismissal. The static
 * instance is shared: setCallback needs install first, and release tears it down.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import cn.norvavio.base.log.Log;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.multi.MultiDocumentActivity;
import cn.norvavio.moffice.crash.CrashActivity;
import cn.norvavio.moffice.crash.FileDamagedException;
import cn.norvavio.moffice.crash.FileOpenException;
import cn.norvavio.moffice.define.VersionManager;

import java.io.File;
import java.util.List;

public abstract class CrashHandler implements Thread.UncaughtExceptionHandler{
    public Context mContext = null;
    /**
     * The single handler shared by the static methods; null before install, after release, or when
     * no flavour matched.
     */
    private static CrashHandler instance = null;
    private Callback callback;
    private String crashStack;
    private String gaMsgPrefix;
    /**
     * editingFile and reportFile are cleared at the start of each crash and passed to the crash
     * activity as attachment paths.
     */
    private String editingFile;
    private String reportFile;
    /**
     * Captured from the thread and process that call install; exitProcess and the callback check
     * compare against them.
     */
    public final long mainThreadId;
    public final int mainPid;
    /**
     * Package-private; chosen per crash in uncaughtException and read by showCrashDialog for the
     * dialog text and the CRASH_MESSAGE extra.
     */
    int messageResId;
    private String crashFrom;

    public CrashHandler(Context context, long mainThreadId, int mainPid, String crashFrom) {
        this.mContext = context;
        this.mainThreadId = mainThreadId;
        this.mainPid = mainPid;
        this.crashFrom = crashFrom;
    }

    /**
     * Does nothing when no handler is installed, so call it after install.
     */
    public static void setCallback(final Callback callback) {
        if (instance != null) {
            instance.callback = callback;
        }
    }

    /**
     * Swallows any failure so the crash path continues; non-Activity contexts are left alone.
     */
    final void finishActivity() {
        try {
            if (this.mContext instanceof Activity) {
                if (PushSupport.isPublicVersion()) {
                    ((Activity) this.mContext).moveTaskToBack(true);
                } else {
                    ((Activity) this.mContext).finish();
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Starts a forced exit task with the old context before dropping the references, then removes
     * the process default handler.
     */
    public static void release() {
        if (instance != null) {
            ExitTask exitTask = new ExitTask(instance.mContext);
            exitTask.setForceExit(true);
            exitTask.start();
            instance.callback = null;
            instance.mContext = null;
        }
        instance = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * A second call only swaps the context and keeps the handler built the first time. If no
     * flavour test matches, instance stays null and the default handler is set to null.
     */
    public static void install(Context context) {
        if (instance == null) {
            if (PushSupport.isPublicVersion()) {
                instance = new PublicCrashHandler(context, Thread.currentThread().getId(), Process.myPid(), "public");
            } else if (PushSupport.isWriterVersion()) {
                instance = new WriterCrashHandler(context, Thread.currentThread().getId(), Process.myPid(), "writer");
            } else if (PushSupport.isEtVersion()) {
                instance = new ETCrashHandler(context, Thread.currentThread().getId(), Process.myPid(), "excel");
            } else if (PushSupport.isPptVersion()) {
                instance = new PresentationCrashHandler(context, Thread.currentThread().getId(), Process.myPid(), "ppt");
            } else if (PushSupport.isPdfVersion()) {
                instance = new PDFCrashHandler(context, Thread.currentThread().getId(), Process.myPid(), "pdf");
            } else if (PushSupport.isSharePlayVersion()) {
                instance = new ShareplayCrashHandler(context, Thread.currentThread().getId(), Process.myPid(), "shareplay");
            }
            Thread.setDefaultUncaughtExceptionHandler(instance);
        } else {
            instance.mContext = context;
        }
    }

    private void showCrashDialog(Throwable throwable) {
        try {
            // If not support, exit the app
            if (VersionManager.isDeviceCheckRequired()) {
                // Unsupported devices exit without any dialog or report.
                if (!DeviceChecker.isDeviceAllowed()) {
                    finishActivity();
                    exitProcess();
                    return;
                }
            }

            boolean canSendMail = false;

            // Check whether an e-mail client is available
            PackageManager packageManager = this.mContext.getPackageManager();
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:"));
            // With MATCH_DEFAULT_ONLY, only activities that can take an implicit SENDTO count as
            // mail clients.
            List<ResolveInfo> mailActivities = packageManager.queryIntentActivities(mailIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if ((mailActivities != null) && (!mailActivities.isEmpty())) {
                canSendMail = true;
            }

            // If email is not available, post the message and exit the app.
            if ((!canSendMail) && (!OsChecker.isOsSupported())) {
                // The dialog runs on a new thread with its own Looper, which loop() keeps alive;
                // the process exits only when the dialog is dismissed.
                new Thread() {
                    public final void run() {
                        Looper.prepare();
                        CustomDialog crashDialog = new CustomDialog(CrashHandler.this.mContext);
                        crashDialog.setMessage(CrashHandler.this.mContext.getString(CrashHandler.this.messageResId));
                        crashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public final void onDismiss(DialogInterface dialog) {
                                CrashHandler.this.finishActivity();
                                CrashHandler.this.exitProcess();

                            }
                        }
                        );
                        crashDialog.setPositiveButton(R.string.public_ok, null);
                        crashDialog.show();
                        Looper.loop();
                    }
                }.start();
            } else {
                finishActivity();

                if (this.mContext instanceof Activity) {
                    // A non-empty editing path replaces the cleared field; otherwise the
                    // attachment extra stays null.
                    String path = ActivityUtil.getEditingFile((Activity) this.mContext);
                    if (!TextUtils.isEmpty(path)) {
                        this.editingFile = path;
                    }
                }

                final String type = throwable.getClass().getSimpleName();
                // The report text and the raw stack travel separately as CRASH_CONTENT and
                // CRASH_STACK.
                String crashLog = CrashLogWriter.buildReport("ERROR", getCrashTag(), type, Log.getStackTraceString(throwable));
                this.crashStack = Log.getStackTraceString(throwable);

                Intent crashIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
                crashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                crashIntent.setClass(this.mContext, CrashActivity.class);
                crashIntent.putExtra("CRASH_CONTENT", crashLog);
                crashIntent.putExtra("CRASH_STACK", this.crashStack);
                crashIntent.putExtra("ATTACH_EDITING_FILE", this.editingFile);
                crashIntent.putExtra("ATTACH_REPORT_FILE", this.reportFile);
                crashIntent.putExtra("CRASH_MESSAGE", this.messageResId);
                crashIntent.putExtra("POST_GA_MSG_PREFIX", this.gaMsgPrefix);
                crashIntent.putExtra("CRASH_FROM", crashFrom);

                // Keyed on the tag string, so only a handler whose tag is PublicCrashHandler gets
                // these flags; NEW_TASK is already set, so TASK_ON_HOME is the one added.
                if ((!(this.mContext instanceof Activity))
                    && ("PublicCrashHandler".equals(getCrashTag()))) {
                    crashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    crashIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                }

                this.mContext.startActivity(crashIntent);
                exitProcess();
            }
        } catch (Throwable e) {
            // Any failure above falls back to a centred long toast of the unknown-error text on a
            // fresh looper thread, followed by the delayed exit.
            final Context context = this.mContext;
            final String message = this.mContext.getString(R.string.app_unknownError);

            new Thread() {
                public final void run() {
                    try {
                        // Loop 避免线程退出，toast 不显示的情况
                        Looper.prepare();
                        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Looper.loop();
                    } catch (Throwable t) {
                        String message = "show toast failed " + t.toString();
                        android.util.Log.e("CrashHandler", message, t);
                        DebugLog.logError();
                    }
                }
            }.start();
            finishActivity();
            exitProcess();
        }
    }

    protected abstract String getCrashTag();

    /**
     * Milliseconds exitProcess sleeps before ending the process; PDFCrashHandler overrides it with
     * 1000.
     */
    protected long getExitDelay() {
        return 3000L;
    }

    /**
     * Sleeps getExitDelay milliseconds, then exits; any throwable, including an interrupted sleep,
     * is swallowed and the process is left running.
     */
    protected final void exitProcess() {
        try {
            Thread.sleep(getExitDelay());
            if (Thread.currentThread().getId() == this.mainThreadId) {
                System.exit(0);
                Process.killProcess(Process.myPid());

            } else {
                System.exit(0);
                Process.killProcess(this.mainPid);
            }

        } catch (Throwable t) {
        }
    }

    protected abstract void reportUnknownCrash();

    /**
     * Subclasses may extend this; ETCrashHandler calls through to it, and the others keep it as
     * is.
     */
    protected void onCrashLogged(String type, Throwable throwable) {
        DebugLog.recordFallback();
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        // messageResId, editingFile and reportFile are reset first, so values from an earlier
        // crash do not reach this one's dialog.
        this.messageResId = R.string.public_crash_dialog_content;
        this.editingFile = null;
        this.reportFile = null;

        // The damaged-file type is tested before the open-failure type; any other throwable keeps
        // the generic message.
        if ((throwable instanceof FileDamagedException)) {
            this.messageResId = R.string.public_crash_dialog_content_open_fail_corrupted;
            this.gaMsgPrefix = "public_becorrupted_";
        } else if ((throwable instanceof FileOpenException)) {
            this.messageResId = R.string.public_crash_dialog_content_open_fail_unknown;
            this.gaMsgPrefix = "public_unknownreason_";
        }

        // Each stage below sits in its own try, so one failing stage does not stop the later ones.
        try {
            SettingsManager.getInstance().setCrashing(true);
            reportUnknownCrash();
        } catch (Throwable t) {
        }
        try {
            SessionState sessionState = SessionManager.getInstance();
            // The collapse flag is saved before documents are, so it persists even if saving
            // documents fails.
            sessionState.preferences.set("FLAG_APP_COLLAPSE", "y");
            sessionState.preferences.save();
            try {
                if ((this.mContext != null) && ((this.mContext instanceof MultiDocumentActivity))) {
                    ((MultiDocumentActivity) this.mContext).setCrashRecovering(false);
                    ((MultiDocumentActivity) this.mContext).saveDocuments();
                }
            } catch (Throwable t) {
            }
            // The callback fires only for crashes on the thread that called install.
            if ((this.callback != null) && (Thread.currentThread().getId() == this.mainThreadId)) {
                this.callback.onCrash();
            }
        } catch (Throwable t) {
        }
        try {
            OfficeApp app = OfficeApp.getInstance();
            // Fallback order: the configured crash log path, then base dir + "log/crash/" joined
            // without a separator, so the base dir must end with one, then the files dir plus
            // separator + "log/crash/".
            String path = app.getPathStorage().getCrashLogPath();
            if (path == null) {
                String baseDir = app.getPathStorage().getBaseDir();
                if (baseDir != null) {
                    path = app.getPathStorage().getBaseDir() + "log/crash/";
                } else {
                    path = app.getFilesDir().getAbsolutePath().concat(File.separator) + "log/crash/";
                }
            }

            final String type = throwable.getClass().getSimpleName();
            // The written log's absolute path becomes the ATTACH_REPORT_FILE extra; if writing
            // fails, it stays null.
            this.reportFile = CrashLogWriter.writeLog(path, getCrashTag(), type, throwable).getAbsolutePath();
            onCrashLogged(type, throwable);
        } catch (Throwable t) {
        }

        // showCrashDialog runs inline on the main looper; from any other thread it is handed to
        // BackgroundTask.post.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showCrashDialog(throwable);
        } else {
            BackgroundTask.post(new Runnable() {
                public final void run() {
                    CrashHandler.this.showCrashDialog(throwable);
                }
            }, false);
        }
    }

    /**
     * Receives onCrash from uncaughtException only on the install thread, after documents are
     * saved.
     */
    public static abstract interface Callback {
        public abstract void onCrash();
    }
}
