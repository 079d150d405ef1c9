/*
 * Stores values across runs through one shared instance. Plain longs and booleans go to the app's
 * main preferences, and every accessor ignores the scope it is given. Objects are serialized with
 * Java serialization, Base64-encoded and stored as strings in a private preferences file named by
 * the caller. putLong and every file write use commit(), which blocks until the write is done;
 * putBoolean uses apply().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.norvavio.moffice.OfficeApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Values kept across runs: plain values in the app's settings, lists of objects (serialized) in a
 * settings file of their own per name.
 */
public final class PreferenceManager {
    public enum PrefScope {
        SP
    }

    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager getInstance(PrefScope scope) {
        return instance;
    }

    public static PreferenceManager get(PrefScope scope) {
        return instance;
    }

    private static SharedPreferences file(String name) {
        return OfficeApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def) {
        return OfficeApp.getInstance().getPrefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        OfficeApp.getInstance().getPrefs().edit().putLong(key, value).commit();
    }

    /** The list kept under file/key, or null when there is none or it cannot be read. */
    public ArrayList getList(String fileName, String key) {
        // An object of a class other than ArrayList under the key makes this cast throw, because
        // getObject does not check the type.
        return (ArrayList) getObject(fileName, key);
    }

    public void putList(String fileName, String key, ArrayList list) {
        put(fileName, key, list);
    }

    /** The object kept under file/key, or null. */
    public Object getObject(String fileName, String key) {
        String data = file(fileName).getString(key, null);
        if (data == null) {
            return null;
        }
        // Base64.DEFAULT decoding also reads the NO_WRAP text that put stores.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void put(String fileName, String key, java.io.Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream flushes it, so toByteArray sees the whole serialized form.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            file(fileName).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            // When serialization fails, the key is removed, so a later read gives null instead of
            // an older value.
            file(fileName).edit().remove(key).commit();
        }
    }

    public void remove(String fileName, String key) {
        file(fileName).edit().remove(key).commit();
    }

    /**
     * Looks only in the main preferences, not in the named files used by put and getObject.
     */
    public boolean contains(String key) {
        return OfficeApp.getInstance().getPrefs().contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return OfficeApp.getInstance().getPrefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        OfficeApp.getInstance().getPrefs().edit().putBoolean(key, value).apply();
    }
}
