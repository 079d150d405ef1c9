package unnamed;

import android.view.View;

/** Hides the reader's toolbar while the user selects. */
public final class ToolbarHider {
    public static View toolbar;

    private ToolbarHider() {
    }

    public static void hide() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }
}
