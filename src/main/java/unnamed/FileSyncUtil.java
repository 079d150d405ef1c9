package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class FileSyncUtil {
    private FileSyncUtil() {
    }

    /** Tells the media store that a file was written, so other apps list it. */
    public static void notifySaved(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
