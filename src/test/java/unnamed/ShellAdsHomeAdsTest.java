/*
 * Exercises the home info-flow ad loaders against local stub servers and plug-ins. A plug-in
 * loader lends one ad and reports card clicks to Tracker. ServerAdLoader fetches the s2s list for
 * its id and serves later loaders from a persisted cache, and a clicked server app ad downloads
 * its package. A finished download goes to the installer as a readable content URI, the background
 * loader fetches its picture, and a loader with no plug-in returns null. Server addresses are set
 * in app preferences before each loader is built.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnefen.ads.STNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.welnefen.shiqu.STADShiQu;

/** The home's info-flow ad loaders, which create their ad source plug-in by reflection. */
@RunWith(RobolectricTestRunner.class)
public class ShellAdsHomeAdsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void stLoaderLendsOneAdWhoseCardReportsItsClick() {
        // The app key is read from preferences when the loader creates the plug-in, and the
        // plug-in records the channel, key and position it was built with in created.
        OfficeApp.getInstance().getPrefs().edit().putString("st_app_key", "k1").commit();
        WelneFenAdLoader loader = new WelneFenAdLoader(activity);
        AdViewHolder holder = loader.getInfoflowAd();
        assertNotNull(holder);
        assertEquals(OfficeApp.getInstance().getChannel(), STADShiQu.created[0]);
        assertEquals("k1", STADShiQu.created[1]);
        assertEquals("appID_home", STADShiQu.created[2]);

        FrameLayout parent = new FrameLayout(activity);
        View card = holder.createView(parent);
        assertEquals("Ad title", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("Ad text", ((TextView) card.findViewById(R.id.content)).getText().toString());

        // The click hit is appended to Tracker's list, so its index is the size before the click;
        // idling the main looper lets the posted work run.
        int before = Tracker.getInstance().hits.size();
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        STNativeAd ad = STADShiQu.lent;
        assertEquals(1, ad.clicked);
        HashMap<String, String> hit = Tracker.getInstance().hits.get(before);
        assertEquals("click", hit.get("action"));
        assertEquals("shiqu", hit.get("adfrom"));
        assertEquals("Ad title", hit.get("title"));

        // The plug-in holds a single ad, so a second request gets null.
        assertNull("the plug-in had one ad to lend", loader.getInfoflowAd());
    }

    @Test
    public void serverLoaderFetchesTheAdsThenServesThemFromItsCacheForHalfAnHour() throws Exception {
        cn.norvavio.stubs.adserver.AdServer server = new cn.norvavio.stubs.adserver.AdServer();
        String base = server.start();
        // ServerAdLoader(9) reads the path s2s/9 under the server_ad base address.
        server.put("s2s/9", "[{\"title\":\"First\",\"jump\":\"APP\"},{\"title\":\"Second\"}]".getBytes("UTF-8"));
        OfficeApp.getInstance().getPrefs().edit().putString("server_ad", base).commit();
        final java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                loaded.countDown();
            }
        };
        ServerAdLoader loader = new ServerAdLoader(9);
        loader.loadAds(listener);
        assertTrue(loaded.await(10, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals("First", loader.getAd().title);
        // The cache is written apart from the load callback. The loop waits up to 5 s for the ads9
        // list and a cached time less than 30 minutes old before the server is stopped.
        long deadline = System.currentTimeMillis() + 5000;
        PreferenceManager sp = PreferenceManager.getInstance(PreferenceManager.PrefScope.SP);
        while ((sp.getList("serverads", "ads9") == null
                || System.currentTimeMillis() - sp.getLong(PrefKey.SERVER_AD_CACHED_TIME, 0L) > 30 * 60 * 1000)
                && System.currentTimeMillis() < deadline) Thread.sleep(20);
        server.stop();

        // With the server stopped, a new loader for id 9 must get its ads from the cached list.
        ServerAdLoader again = new ServerAdLoader(9);
        again.loadAds(listener);
        assertEquals("the cached list serves without the server", "First", again.getAd().title);
        // popCachedAd removes the ad it returns from the stored list, so a fresh loader then pops
        // Second.
        assertEquals("First", again.popCachedAd().title);
        assertEquals("Second", new ServerAdLoader(9).popCachedAd().title);
    }

    @Test
    public void clickingAServerAppAdDownloadsTheApp() throws Exception {
        cn.norvavio.stubs.adserver.AdServer server = new cn.norvavio.stubs.adserver.AdServer();
        String base = server.start();
        try {
            server.put("s2s/9", ("[{\"title\":\"Game\",\"desc\":\"Play\",\"jump\":\"APP\",\"pkg\":\"com.example.game\","
                    + "\"click_url\":\"" + base + "game.apk?v=2\"}]").getBytes("UTF-8"));
            // The ad's click_url points at game.apk on the stub server, and the saved file name
            // leaves out the query part.
            server.put("game.apk", new byte[] {80, 75, 3, 4});
            OfficeApp.getInstance().getPrefs().edit().putString("server_ad", base).commit();
            AdProvider<cn.norvavio.moffice.main.ad.s2s.CommonBean> provider =
                    new AdProvider<>(new ServerAdLoader(9), new ServerInfoAdViewFactory(activity));
            final java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
            provider.adLoader.loadAds(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    loaded.countDown();
                }
            });
            assertTrue(loaded.await(10, java.util.concurrent.TimeUnit.SECONDS));
            View card = provider.createAdView().createView(new FrameLayout(activity));
            assertEquals("Game", ((TextView) card.findViewById(R.id.title)).getText().toString());

            // The click downloads in the background. The loop polls for up to 10 s until the file
            // exists and the package's task state is -1.
            card.performClick();
            java.io.File apk = new java.io.File(DownloadUtil.getDownloadDir(), "game.apk");
            long deadline = System.currentTimeMillis() + 10000;
            while ((!apk.exists() || DownloadTaskManager.getInstance().getTaskState("com.example.game") != -1)
                    && System.currentTimeMillis() < deadline) Thread.sleep(20);
            assertArrayEquals(new byte[] {80, 75, 3, 4}, java.nio.file.Files.readAllBytes(apk.toPath()));
            assertEquals(100, DownloadManager.getProgress("com.example.game"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadedAppGoesToTheInstallerAsAContentUriItMayRead() throws Exception {
        java.io.File apk = new java.io.File(DownloadUtil.getDownloadDir(), "tool.apk");
        java.nio.file.Files.write(apk.toPath(), new byte[] {80, 75, 3, 4});
        // installIfExists returns true for an existing file and starts the installer activity.
        assertTrue(DownloadUtil.installIfExists(apk.getPath()));
        android.content.Intent install = shadowOf(OfficeApp.getInstance()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI through the content resolver must give back the file's bytes.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(new byte[] {80, 75, 3, 4}, in.readAllBytes());
        }
    }

    @Test
    public void backgroundAdIsFetchedWithItsPictureForTheHome() throws Exception {
        cn.norvavio.stubs.adserver.AdServer server = new cn.norvavio.stubs.adserver.AdServer();
        String base = server.start();
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // A 4 x 2 PNG is served as the picture, and the s2s/5 list names it in its background
            // field.
            android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            server.put("back.png", png.toByteArray());
            server.put("s2s/5", ("[{\"title\":\"Back\",\"background\":\"" + base + "back.png\"}]").getBytes("UTF-8"));
            OfficeApp.getInstance().getPrefs().edit().putString("server_ad", base).commit();
            // No picture is held before requestAd.
            assertNull(BackgroundAdLoader.getInstance().getBitmap());

            BackgroundAdLoader.getInstance().requestAd();
            long deadline = System.currentTimeMillis() + 10000;
            android.graphics.Bitmap picture = null;
            while (picture == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                picture = BackgroundAdLoader.getInstance().getBitmap();
            }
            assertNotNull(picture);
            assertEquals(4, picture.getWidth());
            assertEquals("Back", BackgroundAdLoader.getCachedBean().title);
        } finally {
            server.stop();
        }
    }

    @Test
    public void gdtLoaderWithoutItsPluginServesNoAd() {
        // No plug-in is present for this loader, so it gives no ad; the factory also returns null
        // for the home banner with that source name.
        assertNull(new GdtAdLoader(activity).getInfoflowAd());
        assertNull(AdFactory.createAd(AdFactory.AdPosition.home_banner, "shiqu", activity));
    }
}
