/*
 * Wraps an activity's window: its decor view serves as the root view, the banner controller is
 * built on first request, and the screen-on window flag follows the neverLock field.
 */
package unnamed;

import android.view.View;

/** The writer's window: its root view and whether the screen is kept on. */
public final class WriterViewManager {
    private final android.app.Activity activity;
    /**
     * Starts false and changes only through setNeverLock.
     */
    private boolean neverLock;

    public WriterViewManager(android.app.Activity activity) {
        this.activity = activity;
    }

    private BannerController bannerController;

    public BannerController getBannerController() {
        if (bannerController == null) {
            bannerController = new BannerController(activity);
        }
        return bannerController;
    }

    public boolean isNeverLock() {
        return neverLock;
    }

    /** Keeps the screen on while the writer shows. */
    public void setNeverLock(boolean neverLock) {
        this.neverLock = neverLock;
        // Sets or clears the window flag on every call, even when the value is unchanged.
        if (neverLock) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public View getRootView() {
        return activity.getWindow().getDecorView();
    }
}
