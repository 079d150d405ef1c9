/*
 * Keeps an in-memory copy of the private shared-preferences file "livespace". The constructor
 * fills it, and get and set touch only the copy. save, or commit which just calls it, writes every
 * held entry back as a string with a synchronous commit. Values set but not yet saved are lost on
 * the next load, because load clears the copy first.
 */
package cn.norvavio.moffice.common.livespace;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The saved LiveSpace sign-in values; set() collects, save()/commit() write, load() rereads. */
public class Preferences {
    private final SharedPreferences prefs;
    private final Map<String, String> values = new HashMap<>();

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("livespace", Context.MODE_PRIVATE);
        load();
    }

    public synchronized void load() {
        values.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // A stored value of any type comes back as its String.valueOf text.
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    public synchronized void save() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public void commit() {
        save();
    }
}
