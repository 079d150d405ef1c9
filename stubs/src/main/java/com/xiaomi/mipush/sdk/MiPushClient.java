// Stand-in for the Xiaomi MiPush SDK's client (com.xiaomi.mipush.sdk.MiPushClient), which no registry serves.
// Plain: registration gives a local id and answers the app's receiver with a "register" command result, as the
// SDK does; topics and aliases are kept here and confirmed the same way.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    private static String regId;
    private static final Set<String> topics = new LinkedHashSet<>();
    private static final Set<String> aliases = new LinkedHashSet<>();

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null) regId = UUID.nameUUIDFromBytes((appId + ":" + appKey).getBytes()).toString();
        reply(context, "register", regId);
    }

    public static synchronized String getRegId(Context context) { return regId; }

    public static synchronized List<String> getAllTopic(Context context) { return new ArrayList<>(topics); }

    public static synchronized void subscribe(Context context, String topic, String category) {
        topics.add(topic);
        reply(context, "subscribe-topic", topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
        reply(context, "unsubscibe-topic", topic);
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
        reply(context, "set-alias", alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
        reply(context, "unset-alias", alias);
    }

    private static void reply(Context context, String command, String arg) {
        Intent i = new Intent(PushMessageReceiver.ACTION_ERROR).setPackage(context.getPackageName());
        i.putExtra(PushMessageReceiver.KEY_COMMAND, new MiPushCommandMessage(command, new ArrayList<>(Arrays.asList(arg)), 0L));
        context.sendBroadcast(i);
    }
}
