package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Facts about this build that its services ask for. */
public final class AppInfo {
    private AppInfo() {
    }

    /** Push is on unless the setting "push_enabled" turns it off. */
    public static boolean isPushEnabled() {
        return OfficeApp.getInstance().getPrefs().getBoolean("push_enabled", true);
    }

    /** The app that shows the home and its ads: the home shell. */
    public static AppConfig.AppId getAppId() {
        return AppConfig.AppId.appID_home;
    }
}
