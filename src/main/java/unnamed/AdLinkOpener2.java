package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Whether the online (web) shop pages are used: the setting "web_shop" (on by default). */
public final class AdLinkOpener2 {
    private AdLinkOpener2() {
    }

    public static boolean isEnabled() {
        return OfficeApp.getInstance().getPrefs().getBoolean("web_shop", true);
    }
}
