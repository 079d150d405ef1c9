/*
 * Handles the me row of the more popup: it logs the tap through three stats calls, opens
 * UserActivity, dismisses the popup, and last reports a show action to ShareReporter with null for
 * both extra arguments.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.norvavio.moffice.main.user.UserActivity;

final class MeClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionPopupWindow popup;

    MeClickListener(Activity activity, ActionPopupWindow actionPopupWindow) {
        this.activity = activity;
        this.popup = actionPopupWindow;
    }

    public final void onClick(View view) {
        StatsHub.getInstance().getMenuStats().onMeClick();
        StatisticsUtil.onEvent("me_click");
        StatisticsUtil.onEvent("public_more_me_click");
        this.activity.startActivity(new Intent(this.activity, UserActivity.class));
        this.popup.dismiss();
        ShareReporter.report("show", null, null);
    }
}
