package unnamed;

import android.content.pm.PackageManager;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;

/** Where advertised apps are downloaded to, and whether one is there or installed. */
public final class DownloadUtil {
    private DownloadUtil() {
    }

    /** The download folder, ending in a separator. */
    public static String getDownloadDir() {
        File dir = new File(OfficeApp.getInstance().getFilesDir(), "download");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static boolean isAppInstalled(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            OfficeApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }
}
