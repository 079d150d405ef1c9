package unnamed;

import android.app.Activity;
import android.view.View;

final class ForumClickListener implements View.OnClickListener {
    final Activity val$activity;
    final ActionPopupWindow val$popup;

    ForumClickListener(Activity activity, ActionPopupWindow actionPopupWindow) {
        this.val$activity = activity;
        this.val$popup = actionPopupWindow;
    }

    /**
     * Opens the forum, then logs and closes the popup. This row is only wired when the forum is
     * enabled.
     */
    public final void onClick(View view) {
        ForumUtil.openForum(this.val$activity);
        StatisticsUtil.onEvent("public_forum_from_more_pop");
        this.val$popup.dismiss();
    }
}
