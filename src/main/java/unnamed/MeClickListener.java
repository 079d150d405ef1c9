package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.norvavio.moffice.main.user.UserActivity;

final class MeClickListener implements View.OnClickListener {
    final Activity val$activity;
    final ActionPopupWindow val$popup;

    MeClickListener(Activity activity, ActionPopupWindow actionPopupWindow) {
        this.val$activity = activity;
        this.val$popup = actionPopupWindow;
    }

    /**
     * Logs three click events, opens the user screen, dismisses the popup, then reports "show"
     * with null extras.
     */
    public final void onClick(View view) {
        StatsHub.getInstance().getMenuStats().onMeClick();
        StatisticsUtil.onEvent("me_click");
        StatisticsUtil.onEvent("public_more_me_click");
        this.val$activity.startActivity(new Intent(this.val$activity, UserActivity.class));
        this.val$popup.dismiss();
        ShareReporter.report("show", null, null);
    }
}
