package unnamed;

import android.content.pm.PackageManager;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.provider.MofficeProvider;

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

    /** Starts the installed app; false when it is not installed or cannot be started. */
    public static boolean openIfInstalled(String packageName) {
        if (!isAppInstalled(packageName)) {
            return false;
        }
        android.content.Intent intent = OfficeApp.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        OfficeApp.getInstance().startActivity(intent);
        return true;
    }

    /** Hands a downloaded package to the system installer; false when the file is not there. */
    public static boolean installIfExists(String path) {
        if (!fileExists(path)) {
            return false;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(MofficeProvider.getFileUri(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        OfficeApp.getInstance().startActivity(intent);
        return true;
    }
}
