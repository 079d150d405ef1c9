/*
 * Runs StartPageActivity against a PushStatsServer that the tests fill with a splash description
 * and its picture, pointing the app at it through the server_push preference. The activity shows
 * the offered picture and reports it as shown. When the picture is tapped, it opens the splash
 * page in a WebView. It then starts DocumentManager and finishes itself once that page is closed,
 * or once the wait runs out when there is no splash. Tests advance virtual time with idleFor to
 * check this timing. openTheSplashPage and tap cover the cases that need a visible, laid-out
 * screen: sharing, rotation and leaving during the wait.
 */
package cn.norvavio.moffice.main.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.stubs.push.PushStatsServer;

/** Splash page: the start page shows the splash the push server offers, opens its page, then the document manager. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartPageTest {
    private PushStatsServer server;

    @After
    public void stop() {
        // The server is null in the splash-off test, which starts none.
        if (server != null) server.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each time so that posted
        // results run. A last check after the deadline names what was awaited when it fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private StartPageActivity start() {
        Intent intent = new Intent(OfficeApp.getInstance(), StartPageActivity.class);
        return Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
    }

    private static void assertOpenedDocumentManager(StartPageActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each test can consume the
        // document-manager intent only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the document manager is started", next);
        assertEquals(DocumentManager.class.getName(), next.getComponent().getClassName());
        // Besides starting the document manager, the start page must be finishing itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsThePushedSplashOpensItsPageThenTheDocumentManager() throws Exception {
        server = new PushStatsServer();
        String base = server.start();
        // A 4 by 4 red PNG serves as the splash picture. The server serves it under
        // push/file/s1.png.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("s1.png", png.toByteArray());
        // The splash JSON gives the id s1, the picture URL and the page URL to open on tap.
        server.splash = "{\"id\":\"s1\",\"image\":\"" + base + "push/file/s1.png\",\"url\":\"" + base + "page.html\"}";
        OfficeApp.getInstance().getPrefs().edit().putString("server_push", base).commit();

        StartPageActivity activity = start();
        View splash = activity.findViewById(R.id.flash_view_content);
        assertNotNull("the start page is on screen", splash);
        // The picture arrives asynchronously, and then the shown report for s1 must reach the
        // server.
        waitFor("the pushed picture", () -> splash.getVisibility() == View.VISIBLE);
        waitFor("the shown report", () -> server.splashShown.contains("s1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flash_close).getVisibility());

        // Tapping the picture hides the picture layer and loads the splash page URL into the
        // WebView.
        splash.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.flash_view_layout).getVisibility());
        WebView web = activity.findViewById(R.id.flash_broswer);
        assertEquals(base + "page.html", shadowOf(web).getLastLoadedUrl());
        // Five seconds is well past the no-splash wait, which ends between 1000 and 1900 ms, so an
        // open page clearly holds the start page back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("an opened page stays until closed", shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The title bar's back button closes the page, which starts the document manager and
        // counts splash_s1_step3_result1 once.
        activity.findViewById(R.id.history_titlebar_backbtn).performClick();
        assertOpenedDocumentManager(activity);
        assertEquals(1, OfficeApp.getInstance().getStatsSender().getCount("splash_s1_step3_result1"));
    }

    @Test
    public void withoutASplashTheDocumentManagerFollowsAfterTheWait() throws Exception {
        server = new PushStatsServer();
        OfficeApp.getInstance().getPrefs().edit().putString("server_push", server.start()).commit();

        StartPageActivity activity = start();
        // Without a splash, the picture view stays INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.flash_view_content).getVisibility());
        // At 1000 ms of virtual time the start page is still waiting. By 1900 ms it must have
        // moved on, which pins the wait between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertOpenedDocumentManager(activity);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void leftDuringTheWaitTheDocumentManagerFollowsOnReturn() throws Exception {
        server = new PushStatsServer();
        OfficeApp.getInstance().getPrefs().edit().putString("server_push", server.start()).commit();
        org.robolectric.android.controller.ActivityController<StartPageActivity> c =
                Robolectric.buildActivity(StartPageActivity.class, new Intent(OfficeApp.getInstance(), StartPageActivity.class)).setup();
        // Half a second into the wait, the user leaves the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        c.pause().stop(); // the Home key
        // The screen stays stopped for five seconds, well past the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        c.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The document manager is checked only after the screen has been resumed and idled again.
        assertOpenedDocumentManager(c.get());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void afterSharingTheSplashPageItsBackButtonStillLeadsOn() throws Exception {
        org.robolectric.android.controller.ActivityController<StartPageActivity> c = openTheSplashPage();
        StartPageActivity activity = c.get();
        // The server base URL is read back from the app as the push server URL.
        String base = OfficeApp.getInstance().getServerUrl("push");
        WebView web = activity.findViewById(R.id.flash_broswer);
        // The shadow WebView loads nothing, so the page-finished callback is invoked by hand
        // before the share icon is used.
        shadowOf(web).getWebViewClient().onPageFinished(web, base + "page.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View share = activity.findViewById(R.id.splash_titlebar_share_icon);
        tap(share);
        // Sharing starts a chooser intent, which is consumed here so the later check sees the
        // document manager.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        c.pause().resume(); // back from the share chooser
        tap(activity.findViewById(R.id.history_titlebar_backbtn));
        assertOpenedDocumentManager(activity);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void turningThePhoneWhileTheSplashPageIsOpenKeepsThePage() throws Exception {
        org.robolectric.android.controller.ActivityController<StartPageActivity> c = openTheSplashPage();
        StartPageActivity activity = c.get();
        // A copy of the current configuration is turned to landscape with the sizes swapped to 640
        // by 360 dp.
        android.content.res.Configuration turned = new android.content.res.Configuration(activity.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 640;
        turned.screenHeightDp = 360;
        c.configurationChange(turned); // the page unlocks the orientation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five idle seconds pass the usual wait, yet the page must stay visible with its URL.
        assertEquals("the page is still shown", View.VISIBLE, c.get().findViewById(R.id.flash_broswer_layout).getVisibility());
        assertTrue(shadowOf((WebView) c.get().findViewById(R.id.flash_broswer)).getLastLoadedUrl().endsWith("/page.html"));
        assertNull("the document manager waits for the page to be closed", shadowOf(c.get()).getNextStartedActivity());
    }

    /** The start page shown on screen with the pushed picture (page base + "page.html"), which a touch has opened. */
    private org.robolectric.android.controller.ActivityController<StartPageActivity> openTheSplashPage() throws Exception {
        server = new PushStatsServer();
        String base = server.start();
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("s1.png", png.toByteArray());
        server.splash = "{\"id\":\"s1\",\"image\":\"" + base + "push/file/s1.png\",\"url\":\"" + base + "page.html\"}";
        OfficeApp.getInstance().getPrefs().edit().putString("server_push", base).commit();
        // visible() attaches the window, so the views are laid out with sizes for the touch-based
        // tap.
        org.robolectric.android.controller.ActivityController<StartPageActivity> c =
                Robolectric.buildActivity(StartPageActivity.class, new Intent(OfficeApp.getInstance(), StartPageActivity.class)).setup().visible();
        StartPageActivity activity = c.get();
        View splash = activity.findViewById(R.id.flash_view_content);
        waitFor("the pushed picture", () -> splash.getVisibility() == View.VISIBLE);
        tap(splash);
        return c;
    }

    private static void tap(View v) {
        // Sends a synthetic touch at the view's centre through the CoreFileTabsTest helper, so the
        // press goes through real touch handling rather than performClick.
        cn.norvavio.moffice.documentmanager.CoreFileTabsTest.touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f, 1, 50);
    }

    @Test
    public void splashTurnedOffGoesStraightToTheDocumentManager() {
        // With splash_off, the splash views are never in the hierarchy and the document manager
        // starts during setup, with no idling.
        OfficeApp.getInstance().getPrefs().edit().putBoolean("splash_off", true).commit();
        StartPageActivity activity = start();
        assertNull(activity.findViewById(R.id.flash_view_content));
        assertOpenedDocumentManager(activity);
    }
}
