package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Whether the online (web) shop pages are used: the setting "web_shop" (on by default). */
public final class AdLinkOpener2 {
    private AdLinkOpener2() {
    }

    public static boolean isEnabled() {
        return OfficeApp.getInstance().getPrefs().getBoolean("web_shop", true);
    }

    // --- push pre-downloads (shellads) ---
    /** The China push server serves users in mainland China (by the device locale's country). */
    public static boolean isChinaRegion() {
        return "CN".equals(java.util.Locale.getDefault().getCountry());
    }

    /** The name items from the China or the international push server are kept under. */
    public static String getServerType(boolean china) {
        return china ? "cn" : "en";
    }

    /** Keeps the last list the push server sent (as JSON), for the push tips. */
    public static void saveServerItems(java.util.List<cn.norvavio.moffice.main.push.common.PushBean> items) {
        OfficeApp.getInstance().getPrefs().edit()
                .putString("push_server_items", cn.norvavio.util.JSONUtil.toJSONString(items)).commit();
    }

    public static boolean isPushEnabled(android.content.Context context) {
        return AppInfo.isPushEnabled();
    }

    /** Opens an ad's link the way the ad links of the app open. */
    public static void open(android.content.Context context, String url) {
        AdLinkOpener.open(context, url);
    }
}
