package unnamed;

import java.io.File;

public final class StringUtils {
    private StringUtils() {
    }

    /** The last part of a path: "/a/b/c.doc" gives "c.doc". */
    public static String toFileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static String format(String template, Object... args) {
        return String.format(template, args);
    }

    public static boolean contains(String[] list, String s) {
        if (list == null) return false;
        for (String x : list) {
            if (x != null && x.equals(s)) return true;
        }
        return false;
    }

    /** The extension of a file name without the dot: "a.Doc" gives "Doc", "a" gives "". */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf(File.separatorChar) ? "" : name.substring(dot + 1);
    }
}
