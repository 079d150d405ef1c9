package unnamed;

import android.content.res.Resources;

/** Finds resource ids by name in the app's package. */
public final class ResourceLookup {
    private final Resources resources;
    private final String packageName;

    ResourceLookup(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public int getId(String name) {
        return resources.getIdentifier(name, "id", packageName);
    }
}
