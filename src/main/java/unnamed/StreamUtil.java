package unnamed;

import java.io.File;

/** File helpers. */
public final class StreamUtil {
    private StreamUtil() {
    }

    /** Closes the stream, ignoring a failure to close. */
    public static void closeQuietly(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the folder and its parents. */
    public static boolean createDirs(String path) {
        java.io.File dir = new java.io.File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** A name that is not blank and not "." or "..". */
    public static boolean isValidFileName(String name) {
        return name != null && !name.trim().isEmpty() && !name.equals(".") && !name.equals("..");
    }

    public static boolean createDirectory(String path) {
        return createDirs(path);
    }

    /** Copies the file, replacing the target; false when it fails. */
    public static boolean copyFile(String from, String to) {
        return FileUtils.copyFile(from, to);
    }
}
