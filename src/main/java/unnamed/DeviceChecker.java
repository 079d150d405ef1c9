package unnamed;

import android.os.Build;

import cn.norvavio.moffice.OfficeApp;

/**
 * Device allow-list of builds made for certain devices: the setting "allowed_devices" holds the
 * allowed models, comma separated; a device is allowed when its model is listed.
 */
public final class DeviceChecker {
    private DeviceChecker() {
    }

    public static boolean isDeviceAllowed() {
        String list = OfficeApp.getInstance().getPrefs().getString("allowed_devices", "");
        for (String m : list.split(",")) {
            if (m.trim().equalsIgnoreCase(Build.MODEL)) return true;
        }
        return false;
    }
}
