package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/** The share play entry's questions: no network, or share over the mobile network (remembered once confirmed). */
public final class SharePlayHelper {
    private SharePlayHelper() {
    }

    public static boolean isMobileNetworkConfirmed() {
        return OfficeApp.getInstance().getPrefs().getBoolean("shareplay_mobile_confirmed", false);
    }

    public static void setMobileNetworkConfirmed(boolean confirmed) {
        OfficeApp.getInstance().getPrefs().edit().putBoolean("shareplay_mobile_confirmed", confirmed).apply();
    }

    /** "No network" with an OK button (running ok when given). */
    public static CustomDialog createOfflineDialog(Activity activity, DialogInterface.OnClickListener ok, boolean cancelable) {
        CustomDialog d = new CustomDialog(activity);
        d.setMessage(R.string.documentmanager_cloudfile_no_network);
        d.setPositiveButton(android.R.string.ok, ok);
        d.setCancelable(cancelable);
        return d;
    }

    /** "Use the mobile network?"; the listener hears which button was pressed. */
    public static CustomDialog createMobileNetworkDialog(Activity activity, DialogInterface.OnClickListener listener, boolean cancelable) {
        CustomDialog d = new CustomDialog(activity);
        d.setMessage(R.string.shell2_shareplay_mobile_network);
        d.setPositiveButton(R.string.shell2_continue, listener);
        d.setNegativeButton(R.string.public_cancel, listener);
        d.setCancelable(cancelable);
        return d;
    }

	public static void report(String event) {
		logEvent(event);
	}

	public static void logEvent(String event) {
		OfficeApp.getInstance().logEvent(event);
	}
}
