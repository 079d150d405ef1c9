package unnamed;

import java.io.File;

/** The app's working folders. */
public final class PathUtil {
    private PathUtil() {
    }

    /** Temporary files of new documents. */
    public static String getTempPath() {
        android.content.Context c = (android.content.Context) cn.norvavio.core.runtime.Platform.getContext();
        return c == null ? System.getProperty("java.io.tmpdir") : new File(c.getCacheDir(), "writer_temp").getPath();
    }
}
