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
}
