// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: lifecycle calls of the SDK's service.
package com.welnefen.ads;

import android.content.Intent;
import android.os.IBinder;

interface ServiceHandler {
    IBinder onBind(Intent intent);
    void onCreate();
    void onDestroy();
    void onRebind(Intent intent);
    int onStartCommand(Intent intent, int flags, int startId);
    boolean onUnbind(Intent intent);
}
