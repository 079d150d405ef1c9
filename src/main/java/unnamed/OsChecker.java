package unnamed;

import android.os.Build;

/** Whether the crash screen (a separate activity in a new task) can run on this Android version. */
public final class OsChecker {
    private OsChecker() {
    }

    public static boolean isOsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
