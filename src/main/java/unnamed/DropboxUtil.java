package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** The cloud account service (the "Dropbox" of the newer home): offered by this build, switched on by the setting "cloud_account". */
public final class DropboxUtil {
    private DropboxUtil() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isEnabled() {
        return OfficeApp.getInstance().getPrefs().getBoolean("cloud_account", false);
    }
}
