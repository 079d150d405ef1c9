package unnamed;

import java.io.File;

/** File path helpers. */
public final class PathUtil {
    /** The last part of a path, e.g. "report.pdf" for "/sdcard/docs/report.pdf". */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    // --- writer ---
    /** Temporary files of new documents. */
    public static String getTempPath() {
        android.content.Context c = (android.content.Context) cn.norvavio.core.runtime.Platform.getContext();
        return c == null ? System.getProperty("java.io.tmpdir") : new File(c.getCacheDir(), "writer_temp").getPath();
    }
}
