package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.push.explore.PushTipsWebActivity;

/**
 * Opens the red-dot link in PushTipsWebActivity. val$shareKey holds the button name and is sent
 * both as the button name and as the event.
 */
final class PushTipsClickListener implements View.OnClickListener {
    final Activity val$activity;
    final String val$headline;
    final String val$shareKey;
    final String val$url;
    final ActionPopupWindow val$popup;

    PushTipsClickListener(String str, ActionPopupWindow actionPopupWindow, Activity activity, String url, String headline) {
        this.val$shareKey = str;
        this.val$popup = actionPopupWindow;
        this.val$activity = activity;
        this.val$url = url;
        this.val$headline = headline;
    }

    public final void onClick(View view) {
        // Click stats are set before dismiss, because the popup's dismiss listener sends them.
        StatsHub.getInstance().getRedDotStats().setClickType(1);
        StatsHub.getInstance().getRedDotStats().onButtonClicked(this.val$shareKey);
        this.val$popup.dismiss();
        Intent intent = new Intent(this.val$activity, PushTipsWebActivity.class);
        intent.putExtra(IntentKeys.KEY_URL, this.val$url);
        intent.putExtra(IntentKeys.KEY_BUTTON_NAME, this.val$shareKey);
        intent.putExtra("KEY_EVENT", this.val$shareKey);
        intent.putExtra("headline", this.val$headline);
        this.val$activity.startActivity(intent);
        // show2 only builds this listener with a non-empty name, so in practice this event is
        // always sent.
        if (!TextUtils.isEmpty(this.val$shareKey)) {
            String channel = OfficeApp.getInstance().getChannel();
            StringBuilder eventName = new StringBuilder("public_titlebar_share_").append(this.val$shareKey);
            OfficeApp.getInstance();
            StatsTracker.Event event = StatsEventFactory.createEvent("public", channel, eventName.toString());
            // Sent to this fixed tracking id, bypassing the default tracker.
            event.trackingId = "UA-00000000-00";
            event.useDefaultTracker = false;
            OfficeApp.getInstance().getStatsTracker().sendEvent(event);
        }
    }
}
