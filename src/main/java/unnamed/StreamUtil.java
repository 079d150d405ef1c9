package unnamed;

import java.io.File;

/** File helpers. */
public final class StreamUtil {
    private StreamUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the folder and its parents. */
    public static boolean createDirs(String path) {
        java.io.File dir = new java.io.File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
