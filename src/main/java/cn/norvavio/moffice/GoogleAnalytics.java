/*
 * Turns broadcast intents into analytics calls on the shared Tracker. The "track_new_ga.v3" action
 * builds a StatsEvent directly from the bundle extras. Other actions have the bundle parsed into a
 * map, which is routed by action string to the event, page view, timing or exception tracker.
 * Intents without extras, and every Throwable raised while handling them, are dropped silently.
 */
package cn.norvavio.moffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import unnamed.Tracker;

public class GoogleAnalytics extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null)
			try {
				// Defaults to true when absent, unlike KEY_NEED_SAMPLE below, which
				// Bundle.getBoolean defaults to false.
				boolean needSample = bundle.getBoolean("needSample", true);
				if ("cn.norvavio.moffice.track_new_ga.v3".equals(intent.getAction())) {
					Tracker tracker = Tracker.getInstance();

					Tracker.StatsEvent evt = new Tracker.StatsEvent();
					evt.gaId = bundle.getString("KEY_GAID");
					evt.needSample = bundle.getBoolean("KEY_NEED_SAMPLE");
					evt.sampleRate = bundle.getInt("KEY_SAMPLE_RATE");
					evt.enableOffline = bundle.getBoolean("KEY_ENABLE_OFFLINE");
					evt.forceSend = bundle.getBoolean("KEY_FORCE_SEND");

					String[] keys = bundle.getStringArray("KEY_VALUE_KEYS");
					String[] values = bundle.getStringArray("KEY_VALUE_VALUES");
					// Pairs are matched by index only when both arrays exist, have equal length
					// and are non-empty; a repeated key keeps its last value.
					if ((keys != null) && (values != null)
							&& (keys.length == values.length)
							&& (keys.length > 0)) {
						HashMap params = new HashMap<>();
						int i = 0;
						int j = keys.length;
						while (i < j) {
							params.put(keys[i], values[i]);
							i++;
						}
						evt.params.putAll(params);
					}
					tracker.send(evt);
				} else {
					// An action matching none of the names below is ignored even when the bundle
					// parses.
					HashMap<String, String> map = Tracker.EventUtil.parse(bundle);
					if (map != null) {
						String action = intent.getAction();
						Tracker tracker = Tracker.getInstance();

						if ("cn.norvavio.moffice.trackevent.v3".equals(action))
							tracker.trackEvent(map, needSample);
						else if ("cn.norvavio.moffice.trackpageview.v3"
								.equals(action))
							tracker.trackPageView(map, needSample);
						else if ("cn.norvavio.moffice.tracktiming.v3"
								.equals(action))
							tracker.trackTiming(map, needSample);
						else if ("cn.norvavio.moffice.trackexception.v3"
								.equals(action))
							tracker.trackException(map, needSample);
					}
				}
			} catch (Throwable ignored) {
			}
	}
}
