package unnamed;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns accelerometer readings into screen orientations: gravity mostly along the device's y axis
 * is portrait (or upside down), along x is landscape. On a device whose natural orientation is
 * landscape the axes are swapped.
 */
public final class SensorOrientationListener implements SensorEventListener {
    private OrientationApplier applier;
    private final boolean naturalLandscape;

    public SensorOrientationListener(OrientationApplier applier, boolean naturalLandscape) {
        this.applier = applier;
        this.naturalLandscape = naturalLandscape;
    }

    /** The orientation for gravity (x, y); -1 when the device lies too flat to tell. */
    static int orientationOf(float x, float y, boolean naturalLandscape) {
        if (naturalLandscape) {
            float t = x;
            x = -y;
            y = t;
        }
        if (Math.abs(x) < 3.0F && Math.abs(y) < 3.0F) {
            return -1;
        }
        if (Math.abs(y) >= Math.abs(x)) {
            return y > 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        return x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (applier == null || event.values == null || event.values.length < 2) {
            return;
        }
        int o = orientationOf(event.values[0], event.values[1], naturalLandscape);
        if (o >= 0) {
            applier.onSensorOrientation(o);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void dispose() {
        applier = null;
    }
}
