/*
 * Handles the help-and-feedback row of the more popup by creating a FlowTipTask. Only when that
 * task calls onContinue are the stats recorded, the feedback screen opened and the popup
 * dismissed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.define.VersionManager;
import cn.norvavio.moffice.main.local.home.feedback.FeedbackHomeActivity;

final class HelpFeedbackClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionPopupWindow popup;

    HelpFeedbackClickListener(Activity activity, ActionPopupWindow actionPopupWindow) {
        this.activity = activity;
        this.popup = actionPopupWindow;
    }

    public final void onClick(View view) {
        // Creating the task is the only work done on the tap, so the popup stays open unless
        // onContinue runs.
        new FlowTipTask(this.activity, "flow_tip_help_and_feedback", VersionManager.isSharePlayHidden()) {
            @Override
            public final void onContinue() {
                OfficeApp.getInstance().getStatsTracker().trackEvent("public_helpandfeedback");
                StatsHub.getInstance().getMenuStats().onHelpClick();
                HelpFeedbackClickListener.this.activity.startActivity(new Intent(HelpFeedbackClickListener.this.activity, FeedbackHomeActivity.class));
                HelpFeedbackClickListener.this.popup.dismiss();
            }
        };
    }
}
