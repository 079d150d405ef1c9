package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** What the roaming (cloud) server told about the account: its region and account server. */
public final class RoamingSyncFlags {
    private RoamingSyncFlags() {
    }

    public static String getRegion() {
        return OfficeApp.getInstance().getPrefs().getString("roaming_region", null);
    }

    public static String getAccountServer() {
        return OfficeApp.getInstance().getPrefs().getString("roaming_account_server", null);
    }

    /** A sync was asked for while the roaming tab was away; the tab shows local records until it is back. */
    public static boolean isSyncPending() {
        return OfficeApp.getInstance().getPrefs().getBoolean("roaming_sync_pending", false);
    }

    public static void setSyncPending(boolean pending) {
        OfficeApp.getInstance().getPrefs().edit().putBoolean("roaming_sync_pending", pending).apply();
    }

    /** The cloud session token of the signed-in user (setting session_id), or null. */
    public static String getSessionToken() {
        return cn.norvavio.moffice.OfficeApp.getInstance().getPrefs().getString("session_id", null);
    }
}
