// Stand-in for the app store's billing service (the pay plug-in): every purchase answers not paid.
package cn.norvavio.moffice.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store's billing service (the pay plug-in). It answers every purchase
 * as not paid.
 */
public final class BillingService {
    public interface Listener {
        void onResult(String feature, boolean paid);
    }

    private BillingService() {
    }

    public static void purchase(Activity activity, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(null, false);
            }
        });
    }
}
