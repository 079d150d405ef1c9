package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Applies an orientation the sensor reports once it has held for a moment, so a device tilted in
 * passing does not turn the screen.
 */
public final class OrientationApplier {
    static final long SETTLE_MS = 300L;
    private final ScreenOrientationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pending = -1;
    private int applied = -1;
    private final Runnable apply = new Runnable() {
        @Override
        public void run() {
            if (pending != applied) {
                applied = pending;
                manager.applyOrientation(pending);
            }
        }
    };

    OrientationApplier(ScreenOrientationManager manager) {
        this.manager = manager;
    }

    /** The orientation in effect now: applied at once, no wait. */
    public void setOrientation(int orientation) {
        handler.removeCallbacks(apply);
        pending = orientation;
        applied = orientation;
        manager.applyOrientation(orientation);
    }

    /** A reading from the sensor: applied if it still holds after SETTLE_MS. */
    public void onSensorOrientation(int orientation) {
        if (orientation == pending) {
            return;
        }
        pending = orientation;
        handler.removeCallbacks(apply);
        handler.postDelayed(apply, SETTLE_MS);
    }

    public void dispose() {
        handler.removeCallbacks(apply);
    }
}
