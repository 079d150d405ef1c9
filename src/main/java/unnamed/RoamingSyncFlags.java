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
}
