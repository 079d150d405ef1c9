package unnamed;

import android.content.Intent;

import cn.norvavio.moffice.OfficeApp;

/** Tells the home an action for one of its roaming tabs: the action first, then the tab's tag sends it. */
public final class RoamingNotifier {
    public static final String ACTION = "cn.norvavio.moffice.ROAMING_ACTION";
    private static String action;

    private RoamingNotifier() {
    }

    public static void sendAction(String a) {
        action = a;
    }

    public static void sendTag(String tag) {
        OfficeApp.getInstance().sendBroadcast(new Intent(ACTION).putExtra("ACTION_TYPE", action).putExtra("TAG", tag));
    }
}
