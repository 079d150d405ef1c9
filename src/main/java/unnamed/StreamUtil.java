package unnamed;

import java.io.File;

/** File helpers. */
public final class StreamUtil {
    private StreamUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
