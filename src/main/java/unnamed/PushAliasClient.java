/*
 * Implements PushClient by forwarding the registration id, topic calls and setAlias to a
 * PushService set through setStarWars, and stubbing the rest. registerPush and unsetAlias do
 * nothing, and the intent readers and getMessageDescription return false, empty or null. Among the
 * message helpers, only createMessage and getMessageContent carry data.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation with Alias.
 *
 */
public final class PushAliasClient implements PushClient {
    public PushService starWars = null;

    private static PushAliasClient instance = null;

    private PushAliasClient() {
    }

    public static PushAliasClient getInstance() {
        if (instance == null) {
            instance = new PushAliasClient();
        }
        return instance;
    }

    /**
     * Must be called before subscribe, unsubscribe or setAlias is passed a non-null argument,
     * because those dereference starWars without a check; getRegId alone tolerates it being unset.
     */
    public final void setStarWars(PushService pushService) {
        this.starWars = pushService;
    }

    @Override
    public final String getRegId() {
        return this.starWars != null ? this.starWars.getRegId() : null;
    }

    @Override
    public final void registerPush(Context cxt, String appId, String appKey) {
    }

    @Override
    public final boolean isPushMessage(Intent intent) {
        return false;
    }

    /**
     * Returns a new empty list on each call, never null.
     */
    @Override
    public final List<String> getAllTopic(Context cxt) {
        return new ArrayList<String>();
    }

    @Override
    public final String getIntentContent(Intent intent) {
        return null;
    }

    @Override
    public final String getMessageDescription(Message msg) {
        return null;
    }

    @Override
    public final void subscribe(Context cxt, String topic, String fcm_push_url) {
        if (topic != null) {
            this.starWars.subscribe(topic);
        }
    }

    @Override
    public final void unsubscribe(Context cxt, String topic, String fcm_push_url) {
        if (topic != null) {
            this.starWars.unsubscribe(topic);
        }
    }

    public final void setAlias(String alias) {
        if (alias != null) {
            this.starWars.setAlias(alias);
        }
    }

    @Override
    public final void unsetAlias(Context cxt, String alias, String fcm_push_url) {
    }

    @Override
    public final Message createMessage(String content) {
        Message msg = new Message();
        msg.obj = content;
        return msg;
    }

    @Override
    public final String getMessageContent(Message msg) {
        // Reads back the String that createMessage stored; any other obj, such as a MiPushMessage,
        // gives "".
        return (msg.obj instanceof String) ? (String) msg.obj : "";
    }
}
