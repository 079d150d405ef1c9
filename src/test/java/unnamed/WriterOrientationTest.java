/*
 * Opens a text file in Writer with the system auto-rotate setting on and a shadow accelerometer
 * registered, then sends one sensor reading. It checks the orientation Writer requests at start,
 * after the reading settles, and after the activity pauses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.writer.Writer;

@RunWith(RobolectricTestRunner.class)
public class WriterOrientationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void screenFollowsTheSensorWhenAutoRotateIsOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Auto-rotate is switched on in system settings before Writer starts.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSm = Shadows.shadowOf(sm);
        // The accelerometer is added to the shadow sensor manager before Writer is built, so it is
        // present during setup.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSm.addSensor(accelerometer);
        File f = tmp.newFile("turn.txt");
        Files.write(f.toPath(), "turn me".getBytes());
        Intent i = ((OfficeApp) app).createOpenIntent(null, f.getPath(), null, false, null, false, true);
        ActivityController<Writer> c = Robolectric.buildActivity(Writer.class, i).setup();
        Writer w = c.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the display is upright: portrait is asked for
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, w.getRequestedOrientation());
        // gravity along x: the device was turned on its side
        SensorEvent e = org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {9.8F, 0.2F, 0.5F}).build();
        // Sent to every listener registered on the shadow sensor manager.
        shadowSm.sendSensorEventToListeners(e);
        // Simulated time advances 50 ms past OrientationApplier.SETTLE_MS, so any change waiting
        // out that delay has run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OrientationApplier.SETTLE_MS + 50));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, w.getRequestedOrientation());
        // leaving the screen gives the orientation back
        c.pause();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, w.getRequestedOrientation());
    }
}
