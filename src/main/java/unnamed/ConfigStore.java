package unnamed;

import android.content.Context;

/** Configuration values: string resources of the app named by key, "" when there is none. */
public final class ConfigStore {
    private final Context context;

    public ConfigStore(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
