package unnamed;

import java.util.HashMap;
import java.util.Map;
import cn.norvavio.moffice.OfficeApp;

/** The cloud account service (the "Dropbox" of the newer home): offered by this build, switched on by the setting "cloud_account". */
public final class DropboxUtil {
    private DropboxUtil() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isEnabled() {
        return OfficeApp.getInstance().getPrefs().getBoolean("cloud_account", false);
    }
    private static final Map<String, QingUploadMonitor> LISTENERS = new HashMap<>();
    private static final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());

    /** Signed in to the roaming service (WPSQingService's core). */
    public static boolean isLoggedIn() {
        return isLinked();
    }

    /** A roaming document: the roaming service keeps its copy in its cache folder, under the file's id. */
    public static boolean isCloudFile(String path) {
        java.io.File f = path == null ? null : new java.io.File(path);
        return isLoggedIn() && f != null && f.getParentFile() != null && path.equals(QingServiceHolder.instance
                .resolveFilePath(f.getParentFile().getName(), null, null, null, f.getName(), null, null));
    }

    public static void setUploadListener(String path, QingUploadMonitor listener) {
        LISTENERS.put(path, listener);
    }

    public static void cancelUpload(String path) {
        QingUploadMonitor m = LISTENERS.remove(path);
        if (m != null) {
            m.markFinished();
        }
    }

    /**
     * Sends a saved roaming document back to the roaming service under its id; the upload's monitor
     * hears the end, failed or not. Without an account the upload ends at once.
     */
    public static void upload(android.content.Context context, final String path) {
        final QingServiceCore core = QingServiceHolder.instance;
        if (!isCloudFile(path)) {
            cancelUpload(path);
            return;
        }
        final java.io.File f = new java.io.File(path);
        // sent once the saver watches the upload (it does so right after this call)
        MAIN.post(() -> core.uploadFile(f.getParentFile().getName(), path, null, f.getName(), new QingCallback.Stub() {
            public void onSuccess(String result) {
                MAIN.post(() -> endUpload(path, true));
            }

            public void onError(int code, String message) {
                MAIN.post(() -> endUpload(path, false));
            }
        }));
    }

    private static void endUpload(String path, boolean ok) {
        QingUploadMonitor m = LISTENERS.remove(path);
        if (m != null) {
            m.markFinished(ok);
        }
    }

    private static final java.util.List<RoamingCallback> CALLBACKS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Linked: the roaming service has a signed-in account. */
    public static boolean isLinked() {
        QingServiceCore core = QingServiceHolder.instance;
        return core != null && core.isLoggedIn();
    }

    public static void addCallback(RoamingCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void removeCallback(RoamingCallback callback) {
        CALLBACKS.remove(callback);
    }

    /** The help page about roaming, in the browser. */
    public static void openRoamingPage(android.content.Context context) {
        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(QingConstants.ROAMING_HELP_URL)).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The account sign-in: no account service is in this build, so it says so. */
    public static void openLogin(android.app.Activity activity) {
        ToastUtil.show(activity, cn.norvavio.moffice.R.string.shell2_login_unavailable, android.widget.Toast.LENGTH_SHORT);
    }

    /** The Dropbox app is on the device. */
    public static boolean isDropboxInstalled() {
        try {
            cn.norvavio.moffice.OfficeApp.getInstance().getPackageManager().getPackageInfo("com.dropbox.android", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A Dropbox account is linked (the storage tab keeps its token). */
    public static boolean isDropboxLoggedIn() {
        return cn.norvavio.moffice.OfficeApp.getInstance().getSharedPreferences("storage", android.content.Context.MODE_PRIVATE)
                .getString("dropbox.token", null) != null;
    }

    /** Shows the file in the Dropbox app (with the given MIME type, or the app's guess). */
    public static void openDropbox(android.content.Context context, String path, String mimeType) {
        android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        i.setPackage("com.dropbox.android");
        i.setDataAndType(android.net.Uri.fromFile(new java.io.File(path)), mimeType != null ? mimeType : "*/*");
        i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
            // the app went away meanwhile
        }
    }

    /** Dropbox can be used from this app. */
    public static boolean isAvailable() {
        return isSupported();
    }
}
