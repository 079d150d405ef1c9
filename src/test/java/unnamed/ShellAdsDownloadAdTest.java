/*
 * Checks DownloadButtonAd and AppDownloadButtonAd, which bind an app ad's button to the
 * DownloadManager state of the ad's package. The label follows progress, completion and
 * installation, and updates for other packages are ignored. A click acts according to the state
 * and is reported to the AdView card only when it starts a download. Ads are built with the bean
 * helper, and state changes are sent through post.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

/** The download button of an info-flow app ad follows its package's download state. */
@RunWith(RobolectricTestRunner.class)
public class ShellAdsDownloadAdTest {
    /**
     * card counts onAdClicked calls in clicks, so the tests can see whether a button click was
     * reported as an ad click.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int clicks;
    private final AdView card = new AdView() {
        @Override public View createView(ViewGroup parent) { return null; }
        @Override public void refresh() { }
        @Override public void onAdClicked(View v) { clicks++; }
        @Override public void onAdShown(View v) { }
    };

    private static CommonBean bean(String pkg) {
        CommonBean b = new CommonBean();
        b.pkg = pkg;
        b.title = "Game";
        // The click URL points at a local port and ends in the package name plus .apk.
        b.click_url = "http://127.0.0.1:9/" + pkg + ".apk?x=1";
        return b;
    }

    /**
     * Posts the state, then runs the main looper until idle, so the listener has updated the
     * button before the next assertion.
     */
    private static void post(String pkg, DownloadManager.DownloadState s, int p) {
        DownloadManager.post(pkg, s, p);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonTextFollowsItsOwnPackageAndClicksActByState() {
        Button button = new Button(activity);
        DownloadButtonAd ad = new DownloadButtonAd(button, null, bean("com.example.a"), card);
        assertEquals("no button text in the ad: the default label", "Download", button.getText().toString());

        post("com.example.a", DownloadManager.DownloadState.PROGRESS, 42);
        assertEquals("Downloading 42%", button.getText().toString());
        // COMPLETE for another package must leave this button's label unchanged.
        post("com.example.other", DownloadManager.DownloadState.COMPLETE, 100);
        assertEquals("Downloading 42%", button.getText().toString());
        button.performClick();
        assertEquals("a click while downloading does nothing", 0, clicks);

        post("com.example.a", DownloadManager.DownloadState.COMPLETE, 100);
        assertEquals("Install", button.getText().toString());
        // After COMPLETE a click tries to install, and since no downloaded file exists the
        // file-not-exist toast is shown.
        button.performClick();
        assertEquals(OfficeApp.getInstance().getString(R.string.public_fileNotExist), ShadowToast.getTextOfLatestToast());

        post("com.example.a", DownloadManager.DownloadState.INSTALLED, 100);
        assertEquals("Open", button.getText().toString());
        post("com.example.a", DownloadManager.DownloadState.PROGRESS, 7);
        assertEquals("once installed it no longer listens", "Open", button.getText().toString());
    }

    @Test
    public void clickWithNothingDownloadedStartsTheDownloadAndReportsTheClick() {
        Button button = new Button(activity);
        CommonBean b = bean("com.example.b");
        b.button = "Get it";
        new DownloadButtonAd(button, null, b, card);
        assertEquals("Get it", button.getText().toString());
        // With no state yet, the click reports one ad click, sets the bean's position tag and
        // queues the download.
        button.performClick();
        assertEquals(1, clicks);
        assertEquals("downloadad_appID_home", b._ga_position);
        assertEquals("Waiting to download", button.getText().toString());
    }

    @Test
    public void anotherPackagesStateLeavesTheAppButtonClickable() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is removed while another package's progress arrives and is put back
        // before the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        View button = new View(activity);
        AppDownloadButtonAd ad = new AppDownloadButtonAd(button, bean("com.example.c"), card);
        ad.onStateChanged(DownloadManager.DownloadState.PROGRESS, "com.example.other", 5);
        shadowOf(cm).setActiveNetworkInfo(network);
        // The click must still start a task for this ad's own package, so getTaskState no longer
        // returns -1.
        ad.onClick(button);
        assertEquals("the click starts this package's download", true,
                DownloadTaskManager.getInstance().getTaskState("com.example.c") != -1);
    }
}
