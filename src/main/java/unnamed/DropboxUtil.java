package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The Qing cloud account of the writer: which documents are cloud files, their uploads and
 * upload listeners. Without a signed-in account (none in this build) nothing is uploaded.
 */
public final class DropboxUtil {
    private static boolean loggedIn;
    private static final Map<String, QingUploadMonitor> LISTENERS = new HashMap<>();

    private DropboxUtil() {
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /** A document kept in the account's cloud folder. */
    public static boolean isCloudFile(String path) {
        return loggedIn && path != null && path.contains("/qing/");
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

    /** Uploads need the signed-in account's service; without it the upload ends at once. */
    public static void upload(android.content.Context context, String path) {
        if (!loggedIn) {
            cancelUpload(path);
        }
    }
}
