package unnamed;

import android.os.Build;

/** Values fixed for this device. */
public final class Constants {
    /** Identifies this device to LiveSpace: a hash of the build fingerprint and model. */
    public static final String DEVICE_SUFFIX = Integer.toHexString((Build.FINGERPRINT + "/" + Build.MODEL).hashCode());

    private Constants() {
    }
}
