/*
 * Checks ThemeActivity against a ShopServer filled with canned answers, in two modes. With the web
 * shop, the test uses the page's "theme" JavaScript bridge to fetch, post, preview, download and
 * apply skins. With web_shop turned off, it checks the native grid filled from the server's theme
 * list. Both tests point the activity at the server through the server_shop preference and stop
 * the server in finally. Background work is awaited with settle().
 */
package cn.norvavio.moffice.main.local.home.newui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.stubs.shop.ShopServer;

/** The theme shop page with its JavaScript bridge, and the grid, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellThemeShopTest {
    private final OfficeApp app = OfficeApp.getInstance();

    /**
     * Sleeps and idles the main looper 40 times at 25 ms, about one second, so background
     * downloads can post their results. Unlike a condition poll, it always takes the full time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void shopPageBridgeFetchesDownloadsAndUsesASkin() throws Exception {
        ShopServer shop = new ShopServer();
        shop.put("theme/index.html", "<html><body>themes</body></html>");
        shop.put("api/rices", "{\"rices\":12}");
        shop.put("theme/skins/blue.zip", new byte[] {'P', 'K', 3, 4});
        String base = shop.start();
        app.getPrefs().edit().putString("server_shop", base).commit();
        try {
            // from_push marks a launch from a push message, which must be counted once under
            // public_gcm_activity_theme.
            Intent in = new Intent(app, ThemeActivity.class).putExtra("from_push", true);
            ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class, in).setup().get();
            assertEquals(1, app.getStatistics().getCount("public_gcm_activity_theme"));
            WebView page = a.findViewById(R.id.shell_theme_webview);
            assertEquals(base + "theme/index.html", shadowOf(page).getLastLoadedUrl());
            ThemeJSInterface bridge = (ThemeJSInterface) shadowOf(page).getJavascriptInterface("theme");

            // This httpGet takes a path relative to the server base and a query string that is
            // appended after "?". It returns the raw body without an envelope.
            assertEquals("{\"rices\":12}", bridge.httpGet("api/rices", "uid=7", 1));
            assertEquals("api/rices?uid=7", shop.requests.get(0));
            bridge.httpPost("api/rices", "uid=7", "s3", 2);
            // httpPost adds the given secret to the form body as a secret parameter. The server
            // records the request as the path, a space, then the body.
            assertEquals("api/rices uid=7&secret=s3", shop.requests.get(1));
            // A path with no entry yields an empty string.
            assertEquals("", bridge.httpGet("api/none", null, 3));

            // Entering the preview shows the preview WebView and keeps the skin id, which
            // requestPreviewData then returns as JSON.
            bridge.enterThemePreview("blue");
            WebView preview = a.findViewById(R.id.shell_theme_preview);
            assertEquals(View.VISIBLE, preview.getVisibility());
            assertEquals("{\"skinId\":\"blue\"}", bridge.requestPreviewData());
            // With "use", the skin is applied after the download. The theme_skin preference is
            // set, and the page is told through onSkinDownloaded with true.
            bridge.downSkin("theme/skins/blue.zip", "blue", "use");
            settle();
            assertEquals("blue", app.getPrefs().getString("theme_skin", null));
            assertEquals("javascript:onSkinDownloaded(\"blue\",true)", shadowOf(page).getLastLoadedUrl());
            bridge.useSkin("red"); // never downloaded: not applied
            assertEquals("blue", app.getPrefs().getString("theme_skin", null));
            bridge.exitThemePreview(false);
            // Leaving the preview hides its WebView again.
            assertEquals(View.GONE, preview.getVisibility());
        } finally {
            shop.stop();
        }
    }

    @Test
    public void gridListsTheShopsThemesWhenTheWebShopIsOff() throws Exception {
        ShopServer shop = new ShopServer();
        shop.put("theme/list", "[{\"id\":\"blue\",\"name\":\"Blue\"},{\"id\":\"red\",\"name\":\"Red\"}]");
        // Turning web_shop off makes the activity show the native grid instead of the shop page.
        app.getPrefs().edit().putString("server_shop", shop.start()).putBoolean("web_shop", false).commit();
        try {
            ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
            settle();
            GridView grid = a.findViewById(R.id.shell_theme_grid);
            assertEquals(2, grid.getAdapter().getCount());
            // The grid items are the theme names, in the server's order.
            assertEquals("Red", grid.getAdapter().getItem(1));
            assertEquals(View.VISIBLE, a.findViewById(R.id.shell_title_share).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.shell_title_multidoc).getVisibility());
            // At this screen size the grid must lay the themes out in at least two columns.
            assertTrue(grid.getNumColumns() >= 2);
        } finally {
            shop.stop();
        }
    }
}
