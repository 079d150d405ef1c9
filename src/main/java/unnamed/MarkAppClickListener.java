/*
 * Handles the mark-app row of the more popup: it records the menu stat, shows MarkAppDialog on the
 * activity, then dismisses the popup.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class MarkAppClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionPopupWindow popup;

    MarkAppClickListener(Activity activity, ActionPopupWindow actionPopupWindow) {
        this.activity = activity;
        this.popup = actionPopupWindow;
    }

    public final void onClick(View view) {
        StatsHub.getInstance().getMenuStats().onMarkAppClick();
        MarkAppDialog.show(this.activity);
        this.popup.dismiss();
    }
}
