/*
 * Drives TemplateShopActivity under Robolectric against a ShopServer that each test starts and
 * fills with canned paths. Results are read back through two things: the last URL the activity's
 * WebView was given, and the intents the activity started. Each test opens the activity through
 * open() and calls the page's "android" JavaScript bridge directly. Background work is awaited
 * with waitFor, which keeps idling the main looper so that callbacks posted from other threads
 * run. The server is held in a field so the @After method can stop it even when an assertion
 * fails.
 */
package cn.norvavio.moffice.main.local.home.newfiles.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.stubs.shop.ShopServer;
import unnamed.TemplatePaths;

/** The template shop page, its JavaScript bridge and its page cache against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellTemplateShopTest {
    /**
     * The test points the activity at the server by writing the server_shop key into this
     * application's preferences.
     */
    private final OfficeApp app = OfficeApp.getInstance();
    private ShopServer shop;

    @After
    public void stop() {
        // The field is null when a test starts no server, as in the downloaded-template test.
        if (shop != null) shop.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds and idles the main looper before each check, so
        // that results posted from worker threads reach the UI. The final assert checks once more
        // after the deadline, so a late success still passes and a failure names what was awaited.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private TemplateShopActivity open() {
        // The tests expect this "ppt" type to show up as type 3 in the bridge's initial config and
        // as moban_app 3 in the purchase data.
        Intent in = new Intent(app, TemplateShopActivity.class).putExtra(TemplateShopActivity.EXTRA_DOC_TYPE, "ppt");
        // setup() runs create, start and resume, so the WebView has received its first page before
        // the activity is returned.
        return Robolectric.buildActivity(TemplateShopActivity.class, in).setup().get();
    }

    private static String lastUrl(TemplateShopActivity a) {
        // The shadow WebView renders nothing and only remembers the last URL passed to it,
        // including the javascript: URLs the activity uses to call into the page.
        return shadowOf((WebView) a.findViewById(R.id.template_webview)).getLastLoadedUrl();
    }

    @Test
    public void bridgeFetchesAndBuysAndTheShopPagesComeFromTheServer() throws Exception {
        shop = new ShopServer();
        String base = shop.start();
        // Builds an in-memory zip with a single view/index.html entry, which is the file expected
        // inside the cached version directory later on.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("view/index.html"));
            z.write("<html>shop</html>".getBytes());
        }
        // The info answer announces page version 2 and gives the URL of its zip.
        shop.put("templateshop/info", "{\"version\":2,\"expire\":0,\"url\":\"" + base + "pages/v2.zip\"}");
        shop.put("pages/v2.zip", zip.toByteArray());
        shop.put("api/list", "{\"items\":[7]}");
        shop.put("tpl/7.pptx", new byte[] {'P', 'K', 3, 4});
        // commit() writes synchronously, so the URL is stored before the activity is built and
        // reads it.
        app.getPrefs().edit().putString("server_shop", base).commit();

        TemplateShopActivity a = open();
        // On the first visit no page version is cached yet, so the page bundled in the app assets
        // is shown.
        assertEquals("file:///android_asset/template/html/view/index.html", lastUrl(a));
        WebView web = a.findViewById(R.id.template_webview);
        TemplateJSInterface bridge = (TemplateJSInterface) shadowOf(web).getJavascriptInterface("android");

        // httpGet returns a JSON envelope: errorCode 0, with the server's JSON under body. The
        // second argument is a JSON object of headers.
        JSONObject got = new JSONObject(bridge.httpGet(base + "api/list?cat=1", "{\"X-App\":\"ppt\"}", 5000));
        assertEquals(0, got.getInt("errorCode"));
        assertEquals(7, got.getJSONObject("body").getJSONArray("items").getInt(0));
        // The server records each request as its path plus query, without a leading slash.
        assertEquals("api/list?cat=1", shop.requests.get(0));
        // A path the server has no entry for comes back as errorCode 4, not as an exception.
        assertEquals(4, new JSONObject(bridge.httpGet(base + "api/none", null, 5000)).getInt("errorCode"));
        bridge.asynHttpGet(base + "api/list?cat=2", null, "cb1", 5000);
        // The asynchronous form hands its answer to the page by loading a
        // javascript:callbackHttpGet URL that carries the callback id and the JSON text.
        waitFor("the answer handed to the page", () -> lastUrl(a).startsWith("javascript:callbackHttpGet('cb1', '{"));
        assertEquals(3, new JSONObject(bridge.getInitialConfig()).getInt("type"));

        // With a cost of 0 the bridge downloads mb_url and opens the presentation editor on the
        // saved file as a new document.
        bridge.exchangeSuccess("{\"result\":\"ok\",\"id\":7,\"moban_app\":3,\"subject\":\"Plan\",\"mb_url\":\"" + base
                + "tpl/7.pptx\",\"thum_url\":\"\"}", 0);
        // The array lets the lambda keep the intent it found. getNextStartedActivity removes the
        // intent from the queue, so it must be kept on the first non-null call.
        Intent[] started = new Intent[1];
        waitFor("the editor", () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("cn.norvavio.moffice.presentation.Presentation", started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("NEWDOCUMENT", false));
        assertTrue(new File(started[0].getStringExtra("FILEPATH")).isFile());
        assertTrue(bridge.getDownloadedTempalte().contains("\"id\":7"));
        // a template bought with credits says how many it cost
        bridge.exchangeSuccess("{\"result\":\"ok\",\"id\":7}", 5);
        // A non-zero cost ends in a CustomDialog whose message names the number of credits.
        waitFor("the bought prompt", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(((CustomDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("5 credits"));

        // the announced page version is downloaded on the next visit and used on the one after it
        waitFor("the announcement", () -> app.getPrefs().contains("template_cache_templateshop"));
        // This second visit should fetch v2.zip and unpack it under the version 2 directory; the
        // page it shows is not checked.
        open();
        String v2 = TemplatePaths.getVersionDir("2") + "/view/index.html";
        // readEntry on the base directory turns non-null once the cache entry is written, which
        // marks the download as finished.
        waitFor("the pages of version 2", () -> unnamed.TemplateCacheManager.readEntry(TemplatePaths.getBaseDir()) != null);
        assertTrue(new File(v2).isFile());
        TemplateShopActivity third = open();
        // The third visit loads the unpacked version 2 page from the file system instead of the
        // asset.
        assertEquals("file://" + v2, lastUrl(third));
    }
    /** A downloaded template tapped in the "more" list opens that template (it opened a blank document). */
    @Test
    public void tappedDownloadedTemplateOpensThatTemplate() throws Exception {
        // A template file and an index.json describing it are written into the presentation
        // download directory, so the "more" list has one entry without any server.
        File tpl = new File(TemplatePaths.getDownloadDir(unnamed.TemplateConst.AppKind.wpp), "7.pptx");
        java.nio.file.Files.write(tpl.toPath(), new byte[] {'P', 'K', 3, 4});
        java.nio.file.Files.write(new File(tpl.getParent(), "index.json").toPath(), ("[{\"id\":7,\"name\":\"Plan\",\"moban_app\":3,\"file\":\""
                + tpl.getAbsolutePath() + "\"}]").getBytes());
        TemplateShopActivity a = open();
        WebView web = a.findViewById(R.id.template_webview);
        ((TemplateJSInterface) shadowOf(web).getJavascriptInterface("android")).templateMore();
        // Idling runs the work posted by templateMore, so the grid is filled and laid out before
        // its first child is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.GridView grid = a.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        // The editor must receive the tapped template's own path.
        assertEquals(tpl.getAbsolutePath(), started.getStringExtra("FILEPATH"));
    }
}
