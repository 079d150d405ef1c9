// Stand-in for the Xiaomi MiPush SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver), which no registry
// serves. The SDK delivers its results as broadcasts to the app's receiver; this base hands each one to its callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    /** Extras: a MiPushMessage, or a MiPushCommandMessage, and for RECEIVE_MESSAGE whether it was a click. */
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";
    public static final String KEY_CLICKED = "key_clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ERROR.equals(action)) {
            MiPushCommandMessage cmd = (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND);
            if (cmd == null) return;
            if ("register".equals(cmd.getCommand())) onReceiveRegisterResult(context, cmd);
            onCommandResult(context, cmd);
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE));
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            MiPushMessage msg = (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE);
            if (intent.getBooleanExtra(KEY_CLICKED, false)) onNotificationMessageClicked(context, msg);
            else onReceivePassThroughMessage(context, msg);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}
    public void onCommandResult(Context context, MiPushCommandMessage message) {}
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}
}
