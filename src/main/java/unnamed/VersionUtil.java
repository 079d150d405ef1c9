/*
 * API-level checks: 11 is Honeycomb and 17 is Jelly Bean MR1, both inclusive.
 */
package unnamed;

import android.os.Build;

public final class VersionUtil {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }

}
