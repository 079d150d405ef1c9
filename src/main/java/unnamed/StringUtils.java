package unnamed;

import java.util.Locale;

/** File name and size texts. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The extension after the last dot, "" without one. */
    public static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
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
        return String.format(Locale.US, "%.2f", v).replaceAll("\\.?0+$", "") + " " + units[u];
    }
}
