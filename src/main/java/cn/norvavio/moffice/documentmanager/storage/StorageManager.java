/*
 * Keeps the ordered list of storage entries as one JSON array string under "items" in the private
 * preferences file "storage". The constructor loads it, and save rewrites the whole array after
 * each accepted add, update or remove. On first run the two built-in entries are seeded and saved.
 * On later loads, built-in entries whose names match the Dropbox or Google Docs strings get their
 * url from serverAddress rather than from the saved value. Entries are looked up by name, and the
 * mutators synchronize on the instance, but every getInstance call builds a fresh instance that
 * reads the preferences again.
 */
package cn.norvavio.moffice.documentmanager.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import unnamed.HashUtil;

/**
 * The list of cloud storages shown by the storage tab, kept across restarts in the preferences
 * file "storage". The built-in Dropbox and Google Docs entries come first; their url is the address
 * of their service, taken from the app setting "server_dropbox" / "server_gdoc" when given.
 */
public class StorageManager {
    /**
     * The same "storage" file also holds the "dropbox.token" key written by DropboxFiles.
     */
    private final SharedPreferences prefs;
    private final ArrayList<StorageItem> items = new ArrayList<>();

    public static final class StorageItem {
        public String key;
        public String name;
        public String url;
        public String userName;
        public String password;
        public String encoding;
        public boolean userAdded;

        public StorageItem(String name, String url, String userName, String password, String encoding, boolean userAdded) {
            this.name = name;
            this.url = url;
            this.userName = userName;
            this.password = password;
            this.encoding = encoding;
            this.userAdded = userAdded;
            // The key is computed once from name plus url here; later changes to name or url leave
            // it unchanged, and the loader replaces it with the saved key when one exists.
            this.key = HashUtil.hash(name + url);
        }
    }

    private StorageManager(Context context) {
        prefs = context.getSharedPreferences("storage", Context.MODE_PRIVATE);
        String saved = prefs.getString("items", null);
        // No saved list means first run: the built-in entries are saved at once so later instances
        // read them back instead of seeding again.
        if (saved == null) {
            items.add(new StorageItem(context.getString(R.string.dropbox),
                    serverAddress("dropbox", context.getString(R.string.dropbox_server_url)), "", "", "", false));
            items.add(new StorageItem(context.getString(R.string.gdoc),
                    serverAddress("gdoc", context.getString(R.string.gdoc_server_url)), "", "", "", false));
            save();
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                boolean builtIn = !o.getBoolean("userAdded");
                // Example: a saved non-user entry named like R.string.dropbox takes the current
                // "server_dropbox" setting, or the resource default, and ignores its saved url, so
                // changing that setting applies on the next load; user-added entries keep their
                // saved url even under the same name.
                String url = builtIn && o.getString("name").equals(context.getString(R.string.dropbox))
                        ? serverAddress("dropbox", context.getString(R.string.dropbox_server_url))
                        : builtIn && o.getString("name").equals(context.getString(R.string.gdoc))
                        ? serverAddress("gdoc", context.getString(R.string.gdoc_server_url)) : o.getString("url");
                // user, password and encoding use optString, so a missing field becomes an empty
                // string; name, userAdded and, for other entries, url are required, and a missing
                // one throws JSONException.
                StorageItem item = new StorageItem(o.getString("name"), url, o.optString("user"),
                        o.optString("password"), o.optString("encoding"), o.getBoolean("userAdded"));
                // Falls back to the hash from the constructor only when the saved object has no
                // "key".
                item.key = o.optString("key", item.key);
                items.add(item);
            }
        } catch (JSONException e) {
            // One malformed entry drops the whole list, including entries already read, and leaves
            // it empty without reseeding; the stored string stays until the next save overwrites
            // it.
            items.clear();
        }
    }

    /** The list as saved now. */
    public static StorageManager getInstance(Context context) {
        // Uses the application context so the instance does not hold on to an activity.
        return new StorageManager(context.getApplicationContext());
    }

    /** The address of a storage service: the app setting "server_NAME" if set, else the default. */
    public static String serverAddress(String name, String defaultAddress) {
        // Example: serverAddress("gdoc", d) reads the app setting "server_gdoc" and returns d when
        // it is absent.
        return OfficeApp.getInstance().getPrefs().getString("server_" + name, defaultAddress);
    }

    public synchronized StorageItem[] getItems() {
        // Returns a new array, so callers cannot change the list itself, but the StorageItem
        // objects in it are the same mutable objects.
        return items.toArray(new StorageItem[0]);
    }

    public synchronized boolean add(StorageItem item) {
        // A duplicate name is rejected with false and nothing is saved.
        if (indexOf(item.name) >= 0) {
            return false;
        }
        items.add(item);
        // The entry stays in memory even when save returns false.
        return save();
    }

    /** Replaces the entry called name with item (its new name may differ; the entry itself may be renamed already). */
    public synchronized boolean update(String name, StorageItem item) {
        // StorageItem does not override equals, so contains matches by reference. An entry renamed
        // in place is still found even though indexOf(name) would no longer match it; a new object
        // is placed by the old name.
        int i = items.contains(item) ? items.indexOf(item) : indexOf(name);
        if (i < 0) {
            return false;
        }
        items.set(i, item);
        return save();
    }

    public synchronized boolean remove(String name) {
        int i = indexOf(name);
        // Built-in entries cannot be removed, and an unknown name also returns false.
        if (i < 0 || !items.get(i).userAdded) {
            return false;
        }
        items.remove(i);
        return save();
    }

    private int indexOf(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private boolean save() {
        JSONArray array = new JSONArray();
        try {
            for (StorageItem item : items) {
                array.put(new JSONObject().put("key", item.key).put("name", item.name).put("url", item.url)
                        .put("user", item.userName).put("password", item.password).put("encoding", item.encoding)
                        .put("userAdded", item.userAdded));
            }
        } catch (JSONException e) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded, which becomes the
        // result of add, update and remove.
        return prefs.edit().putString("items", array.toString()).commit();
    }
}
