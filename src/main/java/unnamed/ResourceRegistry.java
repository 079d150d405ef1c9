/*
 * Finds resource ids by name and type in the OfficeApp's package through one shared instance.
 * layout searches the layout type, while id and getViewId both search the id type.
 */
package unnamed;

import android.content.res.Resources;

import cn.norvavio.moffice.OfficeApp;

/** Looks the app's resources up by name (Resources.getIdentifier); 0 when there is none. */
public final class ResourceRegistry implements ResourceIds {
    private static final ResourceRegistry instance = new ResourceRegistry();

    private ResourceRegistry() {
    }

    public static ResourceIds getInstance() {
        return instance;
    }

    public static ResourceIds getResourceIds() {
        return instance;
    }

    private static int find(String name, String type) {
        OfficeApp app = OfficeApp.getInstance();
        Resources r = app.getResources();
        // getIdentifier returns 0 when no resource of this name and type exists, so callers must
        // check for 0.
        return r.getIdentifier(name, type, app.getPackageName());
    }

    @Override
    public int layout(String name) {
        return find(name, "layout");
    }

    @Override
    public int id(String name) {
        return find(name, "id");
    }

    @Override
    public int getViewId(String name) {
        return id(name);
    }
}
