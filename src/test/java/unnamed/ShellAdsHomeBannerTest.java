/*
 * Runs HomeBannerController against a stub parameter server and a stub ad server. run() asks for
 * the parameters, loads the server ads, caps them at ad_max and adds the banner to the container.
 * Each page's close control removes that page, and closing the last one hides the container.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.push.banner.BannerView;
import cn.norvavio.stubs.adserver.AdServer;
import cn.norvavio.stubs.params.ParamsServer;

/** The home banner asks the parameter server which ads to show, loads them and pages through them. */
@RunWith(RobolectricTestRunner.class)
public class ShellAdsHomeBannerTest {
    @Test
    public void bannerShowsAtMostAdMaxServerAdsWhoseClickAndCloseWork() throws Exception {
        ParamsServer params = new ParamsServer();
        AdServer ads = new AdServer();
        String paramsBase = params.start();
        String adBase = ads.start();
        try {
            // Parameters are given as key, value pairs: banner on, server ads, at most 2 ads. The
            // third ad from the server is therefore dropped.
            params.set("popularize", "on", "ad_type", "server", "ad_max", "2", "internal", "30");
            ads.put("s2s/2", ("[{\"title\":\"A\",\"click_url\":\"" + adBase + "a\"},{\"title\":\"B\"},{\"title\":\"C\"}]")
                    .getBytes("UTF-8"));
            // Both base addresses go into preferences before the controller is built.
            OfficeApp.getInstance().getPrefs().edit().putString("server_params", paramsBase)
                    .putString("server_ad", adBase).commit();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LinearLayout container = new LinearLayout(activity);
            activity.setContentView(container);
            HomeBannerController banner = new HomeBannerController(activity);
            banner.setContainer(container);

            banner.run();
            long deadline = System.currentTimeMillis() + 10000;
            // Loading runs off the main thread. Idling the main looper each round lets its posted
            // UI work attach the banner, for at most 10 s.
            while (container.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, container.getChildCount());
            assertEquals("ad_max caps the pages", 2, banner.adapter.getCount());
            BannerView first = (BannerView) banner.ads.get(0).createView(container);
            assertEquals("A", first.getTitleText());

            // Clicking the first page starts an activity for ad A's click_url.
            first.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(adBase + "a", opened.getDataString());

            // Each click on the spread control closes the current page, so 2 pages become 1. The
            // second click leaves none, and the container is set to GONE once the looper runs.
            banner.bannerView.findViewById(cn.norvavio.moffice.R.id.spread).performClick();
            assertEquals(1, banner.adapter.getCount());
            banner.bannerView.findViewById(cn.norvavio.moffice.R.id.spread).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("closing the last page hides the banner", android.view.View.GONE, container.getVisibility());
            assertTrue(banner.loaded);
        } finally {
            params.stop();
            ads.stop();
        }
    }
}
