/*
 * Runs each broadcast's work on a new thread and keeps the broadcast open with goAsync() until
 * that work ends. A login action signs the service's core in with the extras, a logout signs it
 * out, and any other action, which with getIntentFilter() can only be a connectivity change, calls
 * notifyDataChanged. The receiver needs the service it is built with and has no no-argument
 * constructor, so it can't be declared in the manifest and is registered with getIntentFilter() at
 * runtime.
 */
package cn.norvavio.moffice.main.cloud.roaming.service.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService;

/**
 * Broadcasts for the roaming service: the account's sign-in ("user", "password" extras) and
 * sign-out, and network changes, which let the core send the files it watches.
 */
public class WPSQingServiceBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGIN = "cn.norvavio.moffice.qing.login";
    public static final String ACTION_LOGOUT = "cn.norvavio.moffice.qing.logout";
    private final WPSQingService service;

    public WPSQingServiceBroadcastReceiver(WPSQingService service) {
        this.service = service;
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter f = new IntentFilter(ACTION_LOGIN);
        f.addAction(ACTION_LOGOUT);
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return f;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();
        // The pending result keeps the broadcast from counting as handled when onReceive returns;
        // finish in the finally block closes it even when the core throws.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ACTION_LOGIN.equals(action)) {
                        // A missing extra is passed on as null.
                        service.getCore().login(intent.getStringExtra("user"), intent.getStringExtra("password"));
                    } else if (ACTION_LOGOUT.equals(action)) {
                        service.getCore().logout();
                    } else {
                        service.getCore().notifyDataChanged();
                    }
                } finally {
                    if (result != null) {
                        result.finish();
                    }
                }
            }
        }).start();
    }
}
