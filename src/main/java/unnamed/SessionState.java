/*
 * Holds the session's preferences, which are stored in the private "session" SharedPreferences
 * file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** State of the app session; preferences.set() collects values and save() writes them. */
public final class SessionState {
    public final Preferences preferences;

    SessionState(Context context) {
        preferences = new Preferences(context.getSharedPreferences("session", Context.MODE_PRIVATE));
    }

    public static final class Preferences {
        private final SharedPreferences prefs;
        private final Map<String, String> pending = new HashMap<String, String>();

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * Only buffers the value, and nothing reaches storage until save; a later set of the same
         * key replaces the earlier one.
         */
        public synchronized void set(String key, String value) {
            pending.put(key, value);
        }

        public synchronized void save() {
            SharedPreferences.Editor e = prefs.edit();
            for (Map.Entry<String, String> en : pending.entrySet()) e.putString(en.getKey(), en.getValue());
            // commit writes at once, before the pending values are cleared.
            e.commit();
            pending.clear();
        }
    }
}
