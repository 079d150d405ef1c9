/*
 * Handles the server-configured red-dot row of the more popup. It marks the click in the red-dot
 * stats, closes the popup, and opens PushTipsWebActivity with the link and headline. When a button
 * name is present, it then sends a separate tracker event.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.push.explore.PushTipsWebActivity;

/**
 * Opens the red-dot link in PushTipsWebActivity. shareKey holds the button name and is sent
 * both as the button name and as the event.
 */
final class PushTipsClickListener implements View.OnClickListener {
    final Activity activity;
    final String headline;
    final String shareKey;
    final String url;
    final ActionPopupWindow popup;

    PushTipsClickListener(String shareKey, ActionPopupWindow actionPopupWindow, Activity activity, String url, String headline) {
        this.shareKey = shareKey;
        this.popup = actionPopupWindow;
        this.activity = activity;
        this.url = url;
        this.headline = headline;
    }

    public final void onClick(View view) {
        // The click type is set before onButtonClicked. The collected red-dot stats are sent from
        // the popup's dismiss listener, which is set in SharePlayMenu.show2.
        StatsHub.getInstance().getRedDotStats().setClickType(1);
        StatsHub.getInstance().getRedDotStats().onButtonClicked(this.shareKey);
        this.popup.dismiss();
        Intent intent = new Intent(this.activity, PushTipsWebActivity.class);
        intent.putExtra(IntentKeys.KEY_URL, this.url);
        intent.putExtra(IntentKeys.KEY_BUTTON_NAME, this.shareKey);
        intent.putExtra("KEY_EVENT", this.shareKey);
        intent.putExtra("headline", this.headline);
        this.activity.startActivity(intent);
        // An empty button name skips the extra event. For the name share1, the event is
        // public_titlebar_share_share1, sent with a fixed tracking id and not through the default
        // tracker.
        if (!TextUtils.isEmpty(this.shareKey)) {
            String channel = OfficeApp.getInstance().getChannel();
            StringBuilder eventName = new StringBuilder("public_titlebar_share_").append(this.shareKey);
            OfficeApp.getInstance();
            StatsTracker.Event event = StatsEventFactory.createEvent("public", channel, eventName.toString());
            event.trackingId = "UA-00000000-00";
            event.useDefaultTracker = false;
            OfficeApp.getInstance().getStatsTracker().sendEvent(event);
        }
    }
}
