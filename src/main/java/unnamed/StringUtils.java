/*
 * Static text helpers for file paths, string arrays and byte counts; the class holds no state and
 * cannot be instantiated.
 */
package unnamed;

import java.util.Locale;
import java.io.File;

public final class StringUtils {
    private StringUtils() {
    }

    /** The last part of a path: "/a/b/c.doc" gives "c.doc". */
    public static String toFileName(String path) {
        // With no separator, lastIndexOf gives -1 and the whole path comes back; a null path gives
        // an empty name.
        return path == null ? "" : path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static String format(String template, Object... args) {
        return String.format(template, args);
    }

    public static boolean contains(String[] list, String s) {
        if (list == null) return false;
        for (String x : list) {
            // Null entries are skipped, so a null s never matches.
            if (x != null && x.equals(s)) return true;
        }
        return false;
    }

    /** The extension of a file name without the dot: "a.Doc" gives "Doc", "a" gives "". */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // A dot before the last separator belongs to a directory: with '/' as separator, "a.b/c"
        // gives "".
        return dot < 0 || dot < name.lastIndexOf(File.separatorChar) ? "" : name.substring(dot + 1);
    }

    /** 512 B, 1.5 KB, 2.25 MB, ... */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double v = bytes;
        int u = -1;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        // Locale.US keeps the decimal point a dot for the regex to strip with trailing zeros: 1536
        // gives "1.50", then "1.5 KB"; 2048 gives "2 KB".
        return String.format(Locale.US, "%.2f", v).replaceAll("\\.?0+$", "") + " " + units[u];
    }
}
