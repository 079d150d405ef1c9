package unnamed;

import android.content.Intent;

import cn.norvavio.moffice.OfficeApp;

import java.util.Map;

/**
 * Ad analytics: each event goes out as the app's tracking broadcast, which GoogleAnalytics hands
 * to the tracker.
 */
public final class GaTracker {
    private GaTracker() {
    }

    /** One event: the ad source (category), what happened (action) and the ad's fields. */
    public static void logEvent(String category, String action, Map<String, String> event) {
        Intent intent = new Intent("cn.norvavio.moffice.trackevent.v3");
        intent.setPackage(OfficeApp.getInstance().getPackageName());
        if (event != null) {
            for (Map.Entry<String, String> e : event.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        intent.putExtra("category", category);
        intent.putExtra("action", action);
        OfficeApp.getInstance().sendBroadcast(intent);
    }

    /** The ad was on screen when its list was shown. */
    public static void logShow(String category, Map<String, String> event) {
        logEvent(category, "show", event);
    }

    /** Where an ad of this type is shown: the type and the app showing it, e.g. "downloadad_appID_home". */
    public static String getPosition(String adType) {
        return adType + "_" + AppInfo.getAppId().name();
    }

    /** A server ad's analytics fields. */
    public static java.util.HashMap<String, String> toGaEvent(cn.norvavio.moffice.main.ad.s2s.CommonBean bean) {
        return bean.getGaEvent();
    }
}
