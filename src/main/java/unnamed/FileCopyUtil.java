package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies to places the app can't write through java.io (they go through the content resolver). */
public final class FileCopyUtil {
    private FileCopyUtil() {
    }

    /** True when the target's folder exists but is not writable through java.io. */
    public static boolean needsCopy(Context context, String target) {
        File dir = new File(target).getParentFile();
        return dir != null && dir.exists() && !dir.canWrite();
    }

    public static void copy(Context context, String from, String to) throws IOException {
        OutputStream out = context.getContentResolver().openOutputStream(Uri.fromFile(new File(to)));
        if (out == null) {
            throw new IOException("cannot write " + to);
        }
        try (OutputStream o = out; InputStream in = new FileInputStream(from)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                o.write(buf, 0, n);
            }
        }
    }
}
