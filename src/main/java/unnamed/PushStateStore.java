package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** What the screen's pushes have done so far, kept in the settings file "push_state". */
public class PushStateStore {
    final SharedPreferences prefs;

    private PushStateStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PushStateStore create(Activity activity) {
        return new PushStateStore(activity.getSharedPreferences("push_state", Context.MODE_PRIVATE));
    }
}
