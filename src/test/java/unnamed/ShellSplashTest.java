package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.stubs.push.PushStatsServer;

/** X4 splash page: the start step shows the splash the push server offers, opens its page on a tap, and hands back. */
@RunWith(RobolectricTestRunner.class)
public class ShellSplashTest {
    private PushStatsServer server;
    private SplashStepBase doneStep;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private ApiSplashStep startStep(Activity activity) {
        ApiSplashStep step = new ApiSplashStep(activity, s -> doneStep = s, false, new PushLoader<SplashData>());
        step.onEnter();
        step.start();
        return step;
    }

    @Test
    public void showsThePushedSplashAndOpensItsPage() throws Exception {
        server = new PushStatsServer();
        String base = server.start();
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("s1.png", png.toByteArray());
        server.splash = "{\"id\":\"s1\",\"image\":\"" + base + "push/file/s1.png\",\"url\":\"" + base + "page.html\"}";
        OfficeApp.getInstance().getPrefs().edit().putString("server_push", base).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        startStep(activity);
        View splash = activity.findViewById(R.id.flash_view_content);
        assertNotNull("the start page is on screen", splash);
        waitFor("the pushed picture", () -> splash.getVisibility() == View.VISIBLE);
        waitFor("the shown report", () -> server.splashShown.contains("s1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flash_close).getVisibility());

        splash.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.flash_view_layout).getVisibility());
        WebView web = activity.findViewById(R.id.flash_broswer);
        assertEquals(base + "page.html", shadowOf(web).getLastLoadedUrl());
        assertNull("an opened page stays until closed", doneStep);

        activity.findViewById(R.id.history_titlebar_backbtn).performClick();
        assertNotNull(doneStep);
        assertEquals(1, OfficeApp.getInstance().getStatsSender().getCount("splash_s1_step3_result1"));
    }

    @Test
    public void withoutASplashTheStepHandsBackAfterItsWait() throws Exception {
        server = new PushStatsServer();
        OfficeApp.getInstance().getPrefs().edit().putString("server_push", server.start()).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        startStep(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.flash_view_content).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(doneStep);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNotNull(doneStep);
    }
}
