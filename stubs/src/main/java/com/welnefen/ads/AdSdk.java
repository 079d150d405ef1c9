// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: the interface the SDK implementation offers the facade.
package com.welnefen.ads;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.Map;

interface AdSdk {
    void init(Context context, Map params);
    void destroyActivity(Activity activity, Map listener);
    void initActivity(Activity activity, Map params);
    ActivityHandler createActivityHandler(Activity activity);
    ServiceHandler createServiceHandler(Service service);
    void handleWechatResponse(Context context, Object response, Map listener);
    void applyProperties(Context context, Map<String, Object> properties, Map listener);
}
