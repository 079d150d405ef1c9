/*
 * Handles callbacks from the Xiaomi push client. On a "register" command it reports the
 * registration when settings ask for it and forwards a non-empty registration id to statistics. It
 * then broadcasts "push_reg_success" through the app. Command results for alias and topic calls
 * are passed to ErrorReporter according to result code. Notification arrivals and clicks are
 * logged, and an arrival also sets a pending flag. Pass-through messages are posted to the
 * MessageBus tagged MEETING_START.
 */
package cn.norvavio.moffice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.ErrorReporter;
import unnamed.MessageBus;
import unnamed.PushManager;
import unnamed.PushSettings;
import unnamed.StatisticsUtil;

public class MiPushMessageReceiver extends PushMessageReceiver {
	public static int NOTIFY_REGIST_PUSH_SUCCESS = 2;

	public static int MEETING_START = 1;

	@SuppressLint({ "SimpleDateFormat" })
	public static String getSimpleDate() {
		// "HH" is a 24-hour clock, so 13:05:09 on 3 March gives "03-03
		// 13:05:09", distinct from 01:05:09.
		return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
	}

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		// The register handling below runs for any "register" command without checking its result
		// code.
		String command = message.getCommand();
		if ("register".equals(command)) {
			if (PushSettings.getInstance().needsReport()) {
				PushSettings.getInstance().reportRegister(context);
			}

			String id = MiPushClient.getRegId(context);

			if ((id != null) && (id.length() != 0)) {
				Bundle bundle = new Bundle();

				bundle.putString("mipush_register_id", id);

				StatisticsUtil
						.sendBundle(
								"cn.norvavio.moffice.KSOStatAnalytics.setMiPushRegisterInfo",
								bundle);
			}

			PushManager.enableRegReply();
			Intent intent = new Intent();
			intent.setAction("push_reg_success");
			// The broadcast goes out through the application instance, not the callback context.
			OfficeApp.getInstance().sendBroadcast(intent);
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> commandArguments = message.getCommandArguments();
		// A missing or short argument list gives null instead of an index error, so the log
		// strings below can read "null".
		String firstArgument = (commandArguments != null) && (commandArguments.size() > 0) ? commandArguments
				.get(0) : null;
		String secondArgument = (commandArguments != null) && (commandArguments.size() > 1) ? commandArguments
				.get(1) : null;
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				String log = "alias success" + firstArgument;

				ErrorReporter.report();
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				String log = "topic SUCCESS " + firstArgument;

				ErrorReporter.report();
			} else if (message.getResultCode() == 70000002L) {
				// The log text labels code 70000002 as an authentication error and 70000004 as an
				// internal error.
				String log = "topic ERROR_AUTHERICATION_ERROR " + firstArgument;

				ErrorReporter.report();
			} else {
				// Codes 70000004, 70000003 and 70000001 are each reported; any other non-zero code
				// returns without a report.
				if (message.getResultCode() == 70000004L) {
					String log = "topic ERROR_INTERNAL_ERROR " + firstArgument;

					ErrorReporter.report();

					return;
				}
				if (message.getResultCode() == 70000003L) {
					ErrorReporter.report();
				} else {
					if (message.getResultCode() != 70000001L)
						return;
					ErrorReporter.report();
				}
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else {
			// Any other command returns here, and "accept-time" only reads the result code.
			if (!"accept-time".equals(command))
				return;
			message.getResultCode();
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		boolean pending = PushSettings.getInstance().isPending();
		// The pending flag is written only when it is not yet set.
		if (!pending) {
			PushSettings.getInstance().setPending(true);
		}
		StatisticsUtil.logEvent("public_mipush_arrive");
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		// The superclass handling runs before the click is logged.
		super.onNotificationMessageClicked(context, message);
		StatisticsUtil.logEvent("public_mipush_click");
	}

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		// The whole MiPushMessage travels in obj, and what set to MEETING_START lets bus handlers
		// tell this message apart.
		Message meetingMsg = new Message();
		meetingMsg.what = MEETING_START;
		meetingMsg.obj = message;
		MessageBus.getInstance().post(meetingMsg);
	}
}
