/*
 * Handles the forum row of the more popup: it opens the forum for the activity, records a
 * statistics event, then dismisses the popup.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class ForumClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionPopupWindow popup;

    ForumClickListener(Activity activity, ActionPopupWindow actionPopupWindow) {
        this.activity = activity;
        this.popup = actionPopupWindow;
    }

    public final void onClick(View view) {
        ForumUtil.openForum(this.activity);
        StatisticsUtil.onEvent("public_forum_from_more_pop");
        this.popup.dismiss();
    }
}
