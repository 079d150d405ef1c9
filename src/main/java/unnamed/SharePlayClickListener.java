/*
 * Handles the share-play row of the more popup and picks a path by build and network state. Both
 * branches end with a public_shareplay context event.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.shareplaydisable.SharePlayDisableActivity;
import cn.norvavio.moffice.define.VersionManager;

final class SharePlayClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionPopupWindow popup;

    SharePlayClickListener(ActionPopupWindow actionPopupWindow, Activity activity) {
        this.popup = actionPopupWindow;
        this.activity = activity;
    }

    public final void onClick(View view) {
        StatsHub.getInstance().getMenuStats().onSharePlayClick();
        // When share play is enabled, the confirmed-mobile flag is reset to false before the
        // network check, so each tap asks again on mobile data. No connection shows the offline
        // dialog, mobile data shows the confirm dialog and logs its own event, and any other
        // connection starts share play directly.
        if (VersionManager.isSharePlayEnabled()) {
            ActionPopupWindow actionPopupWindow = this.popup;
            Activity activity = this.activity;
            actionPopupWindow.dismiss();
            SharePlayHelper.setMobileNetworkConfirmed(false);
            if (!NetworkUtil.isNetworkConnected(activity)) {
                SharePlayMenu.getOfflineDialog(activity).show();
            } else if (NetworkUtil.isMobileConnected(activity)) {
                SharePlayMenu.getShareConfirmDialog(activity).show();
                OfficeApp.getInstance().getStatsTracker().trackContextEvent(activity, "public_mobilenetwork_shareplay");
            } else {
                SharePlayMenu.startSharePlay(activity);
            }
        } else {
            // A build with share play disabled opens SharePlayDisableActivity with the application
            // context, then dismisses the popup.
            Activity activity2 = this.activity;
            ActionPopupWindow actionPopupWindow2 = this.popup;
            activity2.startActivity(new Intent(activity2.getApplicationContext(), SharePlayDisableActivity.class));
            actionPopupWindow2.dismiss();
        }
        OfficeApp.getInstance().getStatsTracker().trackContextEvent(this.activity, "public_shareplay");
    }
}
