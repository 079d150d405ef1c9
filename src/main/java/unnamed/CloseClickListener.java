package unnamed;

import android.app.Activity;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final SplashPanel panel;
    final Activity activity;
    final ActionPopupWindow popup;

    CloseClickListener(SplashPanel panel) {
        this.panel = panel;
        this.popup = null;
        this.activity = null;
    }

    CloseClickListener(ActionPopupWindow actionPopupWindow, Activity activity) {
        this.panel = null;
        this.popup = actionPopupWindow;
        this.activity = activity;
    }

    /**
     * On the splash panel's close button: reports the close and runs the panel's close action.
     * On the home "more" popup's close row: closes the popup, then finishes the host activity.
     * The row is only wired when DeviceUtil.shouldShowClose().
     */
    @Override
    public final void onClick(View v) {
        if (panel != null) {
            StatsHub.getInstance().getEvent().reportClose();
            panel.closeAction.run();
        } else {
            this.popup.dismiss();
            this.activity.finish();
        }
    }
}
