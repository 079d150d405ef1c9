package unnamed;

import java.io.File;

/** File path helpers. */
public final class PathUtil {
    /** The last part of a path, e.g. "report.pdf" for "/sdcard/docs/report.pdf". */
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
