package unnamed;

import android.app.Activity;
import android.view.View;

final class MarkAppClickListener implements View.OnClickListener {
    final Activity val$activity;
    final ActionPopupWindow val$popup;

    MarkAppClickListener(Activity activity, ActionPopupWindow actionPopupWindow) {
        this.val$activity = activity;
        this.val$popup = actionPopupWindow;
    }

    /**
     * Logs the click, shows MarkAppDialog on the activity, then dismisses the popup.
     */
    public final void onClick(View view) {
        StatsHub.getInstance().getMenuStats().onMarkAppClick();
        MarkAppDialog.show(this.val$activity);
        this.val$popup.dismiss();
    }
}
