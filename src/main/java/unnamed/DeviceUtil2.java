package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/** Device kinds. */
public final class DeviceUtil2 {
    private DeviceUtil2() {
    }

    /** A large or extra-large screen. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
