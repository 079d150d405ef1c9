/*
 * Checks the ad SDK facade's answers. Every call reports through the shared listener, which stores
 * the responses in order in got, so each assertion reads the index matching its call. Init fails
 * without an app id and succeeds with one. Ad requests fail without a space id and succeed in test
 * mode. Applying properties succeeds with a map and fails with null. The SDK's activity must
 * finish itself when it has no ad, and its service must be non-sticky and refuse binding.
 */
package com.welnefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;

/** The ST ad SDK facade (init, ad requests, properties), its proxy activity and service. */
@RunWith(RobolectricTestRunner.class)
public class ShellAdSdkTest {
    /**
     * The indices used in the test hold only if each call answers exactly once, before returning.
     */
    private final List<STBaseResponse> got = new ArrayList<>();
    private final STListener listener = new STListener() {
        @Override
        public void onResponse(STBaseResponse response) {
            got.add(response);
        }
    };

    @Test
    public void sdkAnswersThroughItsListenersAndRunsItsActivityAndService() {
        OfficeApp app = OfficeApp.getInstance();
        // without an app id (none given, none in the manifest's meta-data) init fails and reports it
        STAd.init(app, new STSdkParams().sdkListener(listener));
        assertEquals(STAd.EC_SDK_INIT_ERR, got.get(0).errorCode);
        STAd.init(app, new STSdkParams("app1", "secret1").sdkListener(listener));
        assertEquals(STAd.EC_SDK_INIT_OK, got.get(1).errorCode);

        // A plain activity serves as the host context for the ad requests.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        STAd.getNativeAds(host, new STAdParams().adListener(listener));
        assertEquals("an ad request needs a space id", STAd.EC_AD_FETCH_ERR, got.get(2).errorCode);
        assertTrue(got.get(2) instanceof STAdResponse);
        STAd.getNativeAds(host, new STAdParams("home_banner", listener).isTest(true));
        assertEquals(STAd.EC_AD_FETCH_OK, got.get(3).errorCode);

        HashMap<String, Object> props = new HashMap<>();
        props.put("city", "Beijing");
        STAd.applyProperties(app, props, listener);
        assertEquals(STAd.EC_SDK_COMMON_OK, got.get(4).errorCode);
        STAd.applyProperties(app, null, listener);
        assertEquals(STAd.EC_SDK_COMMON_ERR, got.get(5).errorCode);

        // the SDK's page: the lifecycle goes through the SDK, which closes a page with no ad
        STActivity page = Robolectric.buildActivity(STActivity.class).create().start().resume().get();
        assertTrue(page.isFinishing());

        ServiceController<STService> sc = Robolectric.buildService(STService.class).create();
        assertEquals(Service.START_NOT_STICKY, sc.get().onStartCommand(new Intent(), 0, 1));
        assertNull(sc.get().onBind(new Intent()));
        // Destroying the service and then idling lets anything it posted run before the test ends.
        sc.destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
