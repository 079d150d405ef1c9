package unnamed;

import android.app.Activity;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final Activity val$activity;
    final ActionPopupWindow val$popup;

    CloseClickListener(ActionPopupWindow actionPopupWindow, Activity activity) {
        this.val$popup = actionPopupWindow;
        this.val$activity = activity;
    }

    /**
     * Closes the popup, then finishes the host activity. The row is only wired when
     * DeviceUtil.shouldShowClose().
     */
    public final void onClick(View view) {
        this.val$popup.dismiss();
        this.val$activity.finish();
    }
}
