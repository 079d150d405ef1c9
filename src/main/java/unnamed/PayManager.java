package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.norvavio.moffice.billing.BillingService;

/**
 * Purchase and CD-key state. Purchases come only from the billing service's answer; a CD-key
 * counts only when an activation was recorded, which nothing in this build does.
 */
public class PayManager {
    private final SharedPreferences prefs;

    public PayManager(Context context) {
        prefs = context.getSharedPreferences("pay", Context.MODE_PRIVATE);
    }

    public static PayManager getInstance() {
        return cn.norvavio.moffice.OfficeApp.getInstance().payManager;
    }

    /** A VIP member: the billing answers recorded the "vip" subscription as paid. */
    public static boolean isVip() {
        return getInstance().isPurchased("vip");
    }

    public boolean isPurchased(String feature) {
        return prefs.getBoolean("purchased_" + feature, false);
    }

    /** Asks the billing service to buy; records what it reports paid, then runs done. */
    public void pay(Activity activity, final Runnable done) {
        BillingService.purchase(activity, new BillingService.Listener() {
            @Override
            public void onResult(String feature, boolean paid) {
                if (paid && feature != null) {
                    prefs.edit().putBoolean("purchased_" + feature, true).apply();
                }
                if (done != null) done.run();
            }
        });
    }

    /**
     * The G market store's own licence check for its channel. That store cannot be reached from
     * this build, so nothing is granted.
     */
    public static void handleGmarket() {
    }

    public CdKey getCdKey() {
        String code = prefs.getString("cdkey_code", null);
        if (code == null) return null;
        return new CdKey(code, prefs.getInt("cdkey_period", 0), prefs.getLong("cdkey_activated", 0));
    }

    public boolean isCdKeyActivated() {
        CdKey k = getCdKey();
        return k != null && k.isValid() && !isCdKeyExpired();
    }

    public boolean isCdKeyExpired() {
        CdKey k = getCdKey();
        return k != null && !k.isUnlimited() && System.currentTimeMillis() > k.getExpiryTime();
    }

    /** True once after an activation was recorded. */
    public boolean hasNewActivation() {
        boolean b = prefs.getBoolean("new_activation", false);
        if (b) prefs.edit().putBoolean("new_activation", false).apply();
        return b;
    }

    /** Purchases are offered: this is a pay version of the app. */
    public static boolean isPayEnabled(Context context) {
        return cn.norvavio.moffice.OfficeApp.getInstance().isPayVersion();
    }

    /** Buying the shop's credits goes to the billing service. */
    public void openPurchase(Activity activity) {
        pay(activity, null);
    }

    /** The shop's task page (tasks that earn credits), from the shop server (setting server_shop). */
    public void openMyTasks(Activity activity) {
        UrlRouter.getInstance().open(activity, cn.norvavio.moffice.OfficeApp.getInstance().getServerUrl("shop") + "mytasks");
    }

    /** How the signed-in account is named in the menus: its user name, and its id. */
    public static final class UserSessionInfo {
        public String primaryLabel;
        public String secondaryLabel;
    }

    public boolean isSignedIn(Context context) {
        return AppRuntime.getInstance().userManager.getUserInfo() != null;
    }

    /** The signed-in account's labels, or null when nobody is signed in. */
    public UserSessionInfo getUserInfo() {
        UserInfo user = AppRuntime.getInstance().userManager.getUserInfo();
        if (user == null) return null;
        UserSessionInfo info = new UserSessionInfo();
        info.primaryLabel = user.userName == null ? "" : " (" + user.userName + ")";
        info.secondaryLabel = " (" + user.userId + ")";
        return info;
    }
}
