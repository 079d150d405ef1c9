/*
 * Fetches the promotion status on a background thread and hands it to the listener on the main
 * thread. If the fetch or parse fails, product stays null and status stays -1, and only onFinished
 * is called. Otherwise onStatusChanged runs first and then onFinished, both with the same values.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.UpdateManager;

/**
 * The daily promotion: asks the promotion server (setting server_promotion, GET promotion) for
 * {"product": "...", "status": n} and reports it; status 2 means the promotion is to be shown.
 */
public class PromotionManager {
    public interface Listener {
        void onStatusChanged(String product, int status);

        void onFinished(String product, int status);
    }

    private final Activity activity;

    public PromotionManager(Activity activity) {
        this.activity = activity;
    }

    public void start(final Listener listener) {
        // Bound to the main looper, so results reach the UI thread whichever thread start was
        // called on.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String product = null;
                int status = -1;
                try {
                    // Any network or JSON failure skips the rest of this block, so the last
                    // promotion time is stored only after a reply was parsed.
                    JSONObject o = new JSONObject(new String(UpdateManager.get(
                            OfficeApp.getInstance().getServerUrl("promotion") + "promotion"), "UTF-8"));
                    product = o.optString("product", null);
                    status = o.optInt("status", 0);
                    OfficeApp.getInstance().settings.setLastPromotionTime(System.currentTimeMillis());
                } catch (Exception e) {
                    // no promotion today
                }
                final String p = product;
                final int s = status;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A status of -1 marks a failed fetch; a reply without a status field
                        // parses as 0 and still reaches onStatusChanged.
                        if (s >= 0) listener.onStatusChanged(p, s);
                        listener.onFinished(p, s);
                    }
                });
            }
        }).start();
    }
}
