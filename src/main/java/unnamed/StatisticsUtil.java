package unnamed;

import android.content.Intent;
import android.os.Bundle;

import cn.norvavio.moffice.OfficeApp;

/** Usage statistics: events go to OfficeApp's counter; bundles go as a broadcast to the statistics receiver. */
public final class StatisticsUtil {
    private StatisticsUtil() {
    }

    public static void logEvent(String event) {
        OfficeApp.getInstance().getStatistics().onEvent(event);
    }

    public static void onEvent(String event) {
        logEvent(event);
    }

    /** Broadcasts ACTION with the bundle inside the app's own package. */
    public static void sendBundle(String action, Bundle bundle) {
        OfficeApp app = OfficeApp.getInstance();
        app.sendBroadcast(new Intent(action).putExtras(bundle).setPackage(app.getPackageName()));
    }

    /** An event with a value, counted as "event_value". */
    public static void track(String event, String value) {
        logEvent(event + "_" + value);
    }

    /** An event with its fields, as the tracking broadcast the analytics receiver forwards. */
    public static void sendEvent(String event, java.util.Map<String, String> fields) {
        Bundle bundle = new Bundle();
        if (fields != null) {
            for (java.util.Map.Entry<String, String> e : fields.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        bundle.putString("event", event);
        sendBundle("cn.norvavio.moffice.trackevent.v3", bundle);
    }

    /** Counts event with its value ("event_value"). */
    public static void reportEvent(String event, String value) {
        onEvent(event + "_" + value);
    }

    public static void reportClick(String event) {
        onEvent(event);
    }

    public static void trackEvent(String event) {
        onEvent(event);
    }
}
