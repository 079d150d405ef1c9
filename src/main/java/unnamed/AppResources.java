/*
 * Wraps a Resources object and looks strings up by id; Resources throws for an unknown id.
 */
package unnamed;

import android.content.res.Resources;

/** The app's string resources. */
public final class AppResources {
    private final Resources resources;

    public AppResources(Resources resources) {
        this.resources = resources;
    }

    public String getString(int id) {
        return resources.getString(id);
    }
}
