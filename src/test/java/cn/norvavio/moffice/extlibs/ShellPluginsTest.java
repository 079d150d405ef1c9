/*
 * Loads each plug-in by reflection from its class name and checks it only through its interface,
 * under Robolectric with native graphics so bitmaps hold real pixels. The QR tests draw a code,
 * add a white border and decode it again: first directly with ZXing, then through the scan screen,
 * fed as a PNG behind a content URI, where the text must survive recreation in landscape. The
 * login test records callback names in call order. The analytics test commits a preference before
 * building the plug-in so the cloud-config callback can read it back.
 */
package cn.norvavio.moffice.extlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.extlibs.dmcstat.IDmcAnalytics;
import cn.norvavio.moffice.extlibs.lenovo.ILenovoLogin;
import cn.norvavio.moffice.extlibs.qrcode.IQrCode;
import unnamed.CloudConfigManager;
import unnamed.DmcTracker;

/** The plug-ins, loaded by class name as a plug-in loader does, each doing its job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellPluginsTest {
    /**
     * A public no-argument constructor is required; without one this throws NoSuchMethodException
     * and the test fails before any check runs.
     */
    private static Object load(String name) throws Exception {
        return Class.forName(name).getConstructor().newInstance();
    }

    @Test
    public void qrCodePluginDrawsAReadableCode() throws Exception {
        IQrCode qr = (IQrCode) load("cn.norvavio.moffice.extlibs.qrcode.QrCode");
        // Both colours are passed explicitly so the pixel check below can compare against BLACK
        // exactly.
        Bitmap b = qr.createQRcode("https://share.example/doc/42", 200, 200, Color.BLACK, Color.WHITE);
        // The bitmap may be smaller than the 200 asked for because it is cropped to the code, but
        // it must stay square.
        assertTrue("cropped to the code", b.getWidth() <= 200 && b.getWidth() == b.getHeight());
        // A black top-left pixel shows the crop left no margin: the corner of a QR finder pattern
        // is dark.
        assertEquals(Color.BLACK, b.getPixel(0, 0));
        int[] px = new int[b.getWidth() * b.getHeight()];
        // The stride equals the width, so row y of the code starts at index y * width in px.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // a quiet zone, as a scanner needs, around the cropped code
        int w = b.getWidth() + 40;
        // 20 white pixels on each side; for example a 180-pixel code becomes a 220 by 220 frame.
        int[] framed = new int[w * w];
        java.util.Arrays.fill(framed, Color.WHITE);
        // Source row y is copied to frame row y + 20 starting at column 20, so the offset (y + 20)
        // * w + 20 places it inside the border.
        for (int y = 0; y < b.getHeight(); y++) System.arraycopy(px, y * b.getWidth(), framed, (y + 20) * w + 20, b.getWidth());
        // HybridBinarizer turns the framed ARGB luminance into black and white for the reader; if
        // the code cannot be read, decode throws and the test fails.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, w, framed)))).getText();
        assertEquals("https://share.example/doc/42", text);
        // Empty content must yield null rather than a bitmap or an exception.
        assertNull("empty content gives no bitmap", qr.createQRcode("", 200, 200, Color.BLACK, Color.WHITE));
    }

    @Test
    public void loginPluginsFallBackToTheWebPageWithoutTheVendorApps() throws Exception {
        IQing3rdLogin login = (IQing3rdLogin) load("cn.norvavio.moffice.extlibs.qing.Qing3rdLogin");
        // Names are appended in call order, so the equality below also shows that no begin, finish
        // or failed callback fired.
        final List<String> calls = new ArrayList<>();
        Qing3rdLoginCallback cb = new Qing3rdLoginCallback() {
            public void onGoWebViewLogin() { calls.add("web"); }
            public void onGoQingLogin(String o, String t, String u, String m) { calls.add("qing"); }
            public void onLoginBegin() { calls.add("begin"); }
            public void onLoginFailed() { calls.add("failed"); }
            public void onLoginFinish() { calls.add("finish"); }
        };
        // A plain created Activity on a device without the vendor apps, so both logins are
        // expected to take the web-page route.
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        login.login(a, "sina", cb);
        login.login(a, "xiaomi", cb);
        // Exactly one web callback per login call; any extra callback would make the list longer
        // and fail the check.
        assertEquals(List.of("web", "web"), calls);

        ILenovoLogin lenovo = (ILenovoLogin) load("cn.norvavio.moffice.extlibs.lenovo.LenovoLoginImpl");
        // init comes before the queries; with no account service present, support is false and the
        // login queries give false and null.
        lenovo.init(a);
        assertFalse("no Lenovo account service on this device", lenovo.isSupport());
        assertFalse(lenovo.isLogin(a));
        assertNull(lenovo.getLoginToken(a));
    }

    @Test
    public void dmcPluginStartsTheTrackerAndReadsCloudSettings() throws Exception {
        OfficeApp app = OfficeApp.getInstance();
        // commit writes synchronously, so the value is stored before the plug-in is built and
        // read.
        app.getPrefs().edit().putInt("cloud.home.banner_count", 3).commit();
        // This plug-in has no no-argument constructor, so it is built through the one taking a
        // Context and two strings.
        IDmcAnalytics dmc = (IDmcAnalytics) Class.forName("cn.norvavio.moffice.extlibs.dmcstat.DMCAnalytics")
                .getConstructor(android.content.Context.class, String.class, String.class).newInstance(app, "en00001", "1.0");
        dmc.initDmc();
        assertTrue(DmcTracker.getInstance().started);
        // The stored key under group home and name banner_count returns 3, the value written
        // above, instead of the default 1.
        assertEquals(3, CloudConfigManager.getInstance().callback.getInt(0, "home", "banner_count", 1));
        // A key with no stored value falls back to the default argument, 1.
        assertEquals(1, CloudConfigManager.getInstance().callback.getInt(0, "home", "other", 1));
        // Runs tasks posted to the main looper during initialisation so none are left pending.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aScannedTextStaysWhenThePhoneTurns() throws Exception {
        // The code is placed on a white picture with a 20-pixel border, the same quiet zone the
        // first test builds by hand.
        Bitmap code = ((IQrCode) load("cn.norvavio.moffice.extlibs.qrcode.QrCode")).createQRcode("Room 4, code 1234", 200, 200, Color.BLACK, Color.WHITE);
        Bitmap picture = Bitmap.createBitmap(code.getWidth() + 40, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        new android.graphics.Canvas(picture).drawBitmap(code, 20, 20, null);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // PNG at quality 100 is lossless, so the scan screen decodes exactly these pixels.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        android.net.Uri chosen = android.net.Uri.parse("content://media/external/images/media/7");
        // The content resolver returns these PNG bytes when the screen opens the chosen URI.
        Shadows.shadowOf(OfficeApp.getInstance().getContentResolver()).registerInputStream(chosen, new java.io.ByteArrayInputStream(png.toByteArray()));

        // setup takes the activity through create, start and resume; visible attaches its window
        // so views are laid out.
        org.robolectric.android.controller.ActivityController<cn.norvavio.moffice.common.scanqrcode.ScanQrCodeActivity> c =
                Robolectric.buildActivity(cn.norvavio.moffice.common.scanqrcode.ScanQrCodeActivity.class).setup().visible();
        // Answers the activity the screen started for a result with RESULT_OK and the chosen URI,
        // as if that image had been picked.
        Shadows.shadowOf(c.get()).receiveResult(Shadows.shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().setData(chosen));
        // +land adds landscape to the current qualifiers; recreate then destroys and rebuilds the
        // activity, so the text must come back from saved state for the check to pass.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        c.recreate();
        assertEquals("Room 4, code 1234", ((android.widget.TextView) c.get().findViewById(cn.norvavio.moffice.R.id.shell2_scan_result)).getText().toString());
    }
}
