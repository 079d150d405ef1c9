// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: the loader of the SDK implementation. The real one loads the implementation's code at run time;
// this stand-in names the local implementation below, which is plain: it serves no ads.
package com.welnefen.ads;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

class ImplLoader {
    static Class<?> implClass = LocalSdk.class;

    /** The implementation: the SDK behind AdSdkProxy's numbered calls. */
    static class LocalSdk extends AdSdkProxy {
        public LocalSdk(Context context) {
            super(new SdkChannel());
        }
    }

    static class SdkChannel extends DispatchMap {
        final Map<String, Object> properties = new HashMap<String, Object>();

        @Override
        public Object invoke(int key, DispatchArgs a) {
            switch (key) {
                case 1: { // init(context, params)
                    Map p = a.getArg(1);
                    reply(p == null ? null : (Map) p.get("sdkListener"), new STBaseResponse(), STAd.EC_SDK_INIT_OK);
                    return null;
                }
                case 2: // destroyActivity(activity, listener)
                    reply(a.<Map>getArg(1), new STBaseResponse(), STAd.EC_SDK_COMMON_OK);
                    return null;
                case 3: { // initActivity(activity, params): an ad request; no ads to serve
                    Map p = a.getArg(1);
                    reply((Map) p.get("adListener"), new STAdResponse(), STAd.EC_AD_FETCH_OK);
                    return null;
                }
                case 4: // createActivityHandler(activity): an SDK page with nothing to show closes itself
                    return new PageChannel(a.<Activity>getArg(0));
                case 5: // createServiceHandler(service)
                    return new ServiceChannel();
                case 6: // handleWechatResponse(context, response, listener)
                    reply(a.<Map>getArg(2), new STBaseResponse(), STAd.EC_SDK_COMMON_OK);
                    return null;
                case 7: // applyProperties(context, properties, listener)
                    properties.putAll(a.<Map<String, Object>>getArg(1));
                    reply(a.<Map>getArg(2), new STBaseResponse(), STAd.EC_SDK_COMMON_OK);
                    return null;
                default:
                    return null;
            }
        }

        private static void reply(Map listener, STBaseResponse r, int code) {
            if (listener == null) return;
            r.errorCode = code;
            listener.get(new Object[] { 1, r });
        }
    }

    /** An SDK page: every lifecycle call goes to the activity's own (super) implementation. */
    static class PageChannel extends DispatchMap {
        private final Activity activity;
        private Map superCalls;

        PageChannel(Activity activity) { this.activity = activity; }

        @Override
        public Object invoke(int key, DispatchArgs a) {
            if (key == 1) {
                superCalls = a.getArg(1);
                superCalls.get(new Object[] { 1, a.getArg(0) });
                activity.finish();
                return null;
            }
            Object[] call;
            switch (key) {
                case 7: call = new Object[] { 7, a.getArg(0), a.getArg(1), a.getArg(2) }; break;
                case 8: call = new Object[] { 8, a.getArg(0), a.getArg(1) }; break;
                default: call = new Object[] { key };
            }
            return superCalls.get(call);
        }
    }

    /** The SDK's service: nothing to bind, not restarted. */
    static class ServiceChannel extends DispatchMap {
        @Override
        public Object invoke(int key, DispatchArgs a) {
            switch (key) {
                case 5: return false;
                case 6: return Service.START_NOT_STICKY;
                default: return null;
            }
        }
    }
}
