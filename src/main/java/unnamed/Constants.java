package unnamed;

import android.os.Build;

/** Values fixed for this device. */
public final class Constants {
    /** Identifies this device to LiveSpace: a hash of the build fingerprint and model. */
    public static final String DEVICE_SUFFIX = Integer.toHexString((Build.FINGERPRINT + "/" + Build.MODEL).hashCode());

    /** Debug logging of the presentation engine (off in this build). */
    public static final boolean debug = false;
    public static final boolean DEBUG = debug;

    private Constants() {
    }
}
