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

    // --- spreadsheet ---
    /** Copies the file into the folder under its own name; the copy's path, or null when it fails. */
    public static String copyToDirectory(String dir, String path) {
        File src = new File(path), dest = new File(dir, src.getName());
        try {
            new File(dir).mkdirs();
            try (java.io.InputStream in = new java.io.FileInputStream(src);
                 java.io.OutputStream out = new java.io.FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return dest.getPath();
        } catch (java.io.IOException | RuntimeException e) {
            return null;
        }
    }

    /** The file name without its folder and extension. */
    public static String getBaseName(String path) {
        String n = getFileName(path);
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    /** The extension without the dot, lower case; "" when there is none. */
    public static String getExtension(String path) {
        String n = getFileName(path);
        int dot = n.lastIndexOf('.');
        return dot >= 0 ? n.substring(dot + 1).toLowerCase(java.util.Locale.ROOT) : "";
    }

    /** The key files are remembered under: the absolute path. */
    public static String getFileKey(String path) {
        return path == null ? null : new File(path).getAbsolutePath();
    }
}
