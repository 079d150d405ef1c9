package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** The writer's requested screen orientation: set, applied (refresh), released (stop, clear). */
public final class OrientationController {
    private final Activity activity;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean stopped;

    public OrientationController(Activity activity) {
        this.activity = activity;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        stopped = false;
    }

    public int getOrientation() {
        return orientation;
    }

    /** Asks the window for the orientation set last. */
    public void refresh() {
        if (!stopped) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public void stop() {
        stopped = true;
    }

    public void clear() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
