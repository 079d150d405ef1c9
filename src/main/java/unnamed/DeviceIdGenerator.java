/*
 * Returns a random UUID string stored under "device_id" in the private "moffice" preferences. The
 * first call creates and saves it, so later calls and later runs get the same value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Makes this installation's id once and keeps it (setting "device_id"). */
public class DeviceIdGenerator {
    private final SharedPreferences prefs;

    public DeviceIdGenerator(Context context) {
        prefs = context.getSharedPreferences("moffice", Context.MODE_PRIVATE);
    }

    public String generate() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
