// Stand-in for the analytics tracker SDK (a Google Analytics v3-era tracker) behind the project's Tracker
// wrapper, which no registry serves. Plain: it keeps the hits it is given in memory and sends nothing.
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Tracker {
    private static final Tracker instance = new Tracker();
    /** Hits received, newest last: the hit type and its parameters. */
    public final List<HashMap<String, String>> hits = new ArrayList<>();

    public static Tracker getInstance() { return instance; }

    public static final class StatsEvent {
        public String gaId;
        public boolean needSample;
        public int sampleRate;
        public boolean enableOffline;
        public boolean forceSend;
        public final HashMap<String, String> params = new HashMap<>();
    }

    public static final class EventUtil {
        /** The bundle's entries as strings; null for an empty bundle. */
        public static HashMap<String, String> parse(Bundle bundle) {
            if (bundle == null || bundle.isEmpty()) return null;
            HashMap<String, String> map = new HashMap<>();
            for (String k : bundle.keySet()) {
                Object v = bundle.get(k);
                if (v != null) map.put(k, String.valueOf(v));
            }
            return map;
        }
    }

    public synchronized void send(StatsEvent evt) { hit("event:" + evt.gaId, evt.params); }
    public synchronized void trackEvent(HashMap<String, String> map, boolean sample) { hit("event", map); }
    public synchronized void trackPageView(HashMap<String, String> map, boolean sample) { hit("pageview", map); }
    public synchronized void trackTiming(HashMap<String, String> map, boolean sample) { hit("timing", map); }
    public synchronized void trackException(HashMap<String, String> map, boolean sample) { hit("exception", map); }

    private void hit(String type, HashMap<String, String> params) {
        HashMap<String, String> h = new HashMap<>(params);
        h.put("&t", type);
        hits.add(h);
    }
}
