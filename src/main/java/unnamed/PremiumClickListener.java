/*
 * Handles the premium row of the more popup, which show2 shows only when a premium state exists.
 * It dismisses the popup first, logs the go-premium event, and then starts PremiumActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.norvavio.moffice.main.premium.PremiumActivity;

final class PremiumClickListener implements View.OnClickListener {
    final Activity val$activity;
    final ActionPopupWindow val$popup;

    PremiumClickListener(ActionPopupWindow actionPopupWindow, Activity activity) {
        this.val$popup = actionPopupWindow;
        this.val$activity = activity;
    }

    public final void onClick(View view) {
        this.val$popup.dismiss();
        StatisticsUtil.onEvent("public_home_gopremium");
        Intent intent = new Intent(this.val$activity, PremiumActivity.class);
        this.val$activity.startActivity(intent);
    }
}
