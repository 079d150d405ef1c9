package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** The app key the ST ad SDK is created with: the setting "st_app_key" (none by default). */
public final class AppKeyProvider {
    private AppKeyProvider() {
    }

    public static String getAppKey() {
        return OfficeApp.getInstance().getPrefs().getString("st_app_key", "");
    }
}
