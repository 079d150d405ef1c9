/*
 * Implements AdSdk by sending each call as a numbered request to a CallDispatcher over the
 * supplied map: init 1, destroyActivity 2, initActivity 3, createActivityHandler 4,
 * createServiceHandler 5, handleWechatResponse 6, applyProperties 7.
 */
package com.welnefen.ads;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.Map;

class AdSdkProxy implements AdSdk {
    private final CallDispatcher bridge;

    public AdSdkProxy(Map realSdk) {
        bridge = new CallDispatcher(realSdk);
    }

    public ActivityHandler createActivityHandler(Activity activity) {
        // The dispatch result must be a Map or null, or the cast throws ClassCastException; it is
        // then wrapped so activity callbacks flow through ActivityBridge.
        return new ActivityBridge((Map)bridge.dispatch(4, activity));
    }

    public ServiceHandler createServiceHandler(Service service) {
        // Same contract as above, but the returned map is wrapped in a ServiceWrapper for
        // STService.
        return new ServiceWrapper((Map)bridge.dispatch(5, service));
    }

    public void initActivity(Activity activity, Map params) {
        bridge.dispatch(3, activity, params);
    }

    public void handleWechatResponse(Context activity, Object response, Map listener) {
        bridge.dispatch(6, activity, response, listener);
    }

    public void init(Context context, Map params) {
        bridge.dispatch(1, context, params);
    }

    public void applyProperties(Context activity, Map<String,Object> properties, Map listener) {
        bridge.dispatch(7, activity, properties, listener);
    }

    public void destroyActivity(Activity activity, Map listener) {
        bridge.dispatch(2, activity, listener);
    }

}
