/*
 * Service shell that obtains a ServiceHandler from STAd's SDK in onCreate and forwards each later
 * callback to it. When there is no handler or a call throws, the error is logged and the framework
 * default is returned, or null for onBind.
 */
package com.welnefen.ads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 代理实现的service包装类
 */
public class STService extends Service {
    private ServiceHandler service;

    @Override
    public IBinder onBind(Intent intent) {
        if (service != null) {
            try {
                return service.onBind(intent);
            } catch (Throwable e) {
                Logger.error("STService onBind error.", e);
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        Logger.info("Service onCreate.");
        try {
            // If the handler's onCreate throws after this assignment, the handler stays set and
            // still receives later callbacks.
            service = STAd.getInstance(this).createServiceHandler(this);
            service.onCreate();
        } catch (Throwable e) {
            Logger.error("STService onCreate error.", e);
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("Service onDestroy.");
        if (service != null) {
            try {
                service.onDestroy();
            } catch (Throwable e) {
                Logger.error("STService onDestroy error.", e);
            }
        }
    }

    @Override
    public void onRebind(Intent intent) {
        if (service != null) {
            try {
                service.onRebind(intent);
            } catch (Throwable e) {
                Logger.error("STService onRebind error.", e);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (service != null) {
            try {
                return service.onStartCommand(intent, flags, startId);
            } catch (Throwable e) {
                Logger.error("STService onStartCommand error.", e);
            }
        }
        // Also reached after a logged exception, so the start request still gets the default start
        // mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (service != null) {
            try {
                return service.onUnbind(intent);
            } catch (Throwable e) {
                Logger.error("STService onUnbind error.", e);
            }
        }
        // The default returns false, so the system will not call onRebind for this service.
        return super.onUnbind(intent);
    }
}
