package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;

/** The device's storage roots: phone storage, and removable (USB, SD) disks. */
public final class StorageUtil {
    private StorageUtil() {
    }

    /** Removable disks: the external volumes and the USB disk the settings name. */
    public static List<String> getUsbPaths() {
        OfficeApp app = OfficeApp.getInstance();
        List<String> l = new ArrayList<String>(app.getExtSdcardPaths());
        String usb = app.getUsbPath();
        if (usb != null && !l.contains(usb)) l.add(usb);
        return l;
    }

    /** The removable disks that can be read now. */
    public static List<String> getMountedUsbPaths() {
        List<String> l = new ArrayList<String>();
        for (String p : getUsbPaths()) {
            if (isAvailable(new File(p))) l.add(p);
        }
        return l;
    }

    public static boolean isAvailable(File f) {
        return f.exists() && f.canRead();
    }

    public static File getPhoneStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    private static volatile String currentStorage = "all";

    /** The tab of the file browser being shown (a name of ListViewConfig.tabs). */
    public static String getCurrentStorage() {
        return currentStorage;
    }
}
