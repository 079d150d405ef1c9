package unnamed;

import android.app.Activity;

/** The content of the starred-documents screen. */
public abstract class StarView extends BaseRootView {
    protected StarView(Activity activity) {
        super(activity);
    }

    /** Reads the starred documents anew. */
    public abstract void refresh();

    public abstract void dispose();
}
