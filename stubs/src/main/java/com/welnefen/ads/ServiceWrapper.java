// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: the SDK's service channel (a Map) seen as a ServiceHandler: onCreate 1, onDestroy 2, onBind 3, onRebind 4, onUnbind 5, onStartCommand 6.
package com.welnefen.ads;

import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

class ServiceWrapper implements ServiceHandler {
    private final CallDispatcher bridge;

    ServiceWrapper(Map service) { bridge = new CallDispatcher(service); }

    public void onCreate() { bridge.dispatch(1); }
    public void onDestroy() { bridge.dispatch(2); }
    public IBinder onBind(Intent intent) { return (IBinder) bridge.dispatch(3, intent); }
    public void onRebind(Intent intent) { bridge.dispatch(4, intent); }
    public boolean onUnbind(Intent intent) { return (Boolean) bridge.dispatch(5, intent); }
    public int onStartCommand(Intent intent, int flags, int startId) { return (Integer) bridge.dispatch(6, intent, flags, startId); }
}
