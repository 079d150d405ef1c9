/*
 * Adapts the MiPush SDK to PushClient and holds subscribe calls back until registration is
 * confirmed by a broadcast handshake. The constructor registers a receiver for push_reg_success
 * and starts a thread that broadcasts check_push_reg every second. PushManager.init answers that
 * check only after enableRegReply has been called. When the answer arrives, the receiver sets
 * registered, replays the queued alias and subscribe calls and empties both queues; after that,
 * subscribe calls the SDK directly.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import cn.norvavio.moffice.OfficeApp;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MiPush 版本的 PushClient 实现
 *
 */
public final class MiPushClientAdapter implements PushClient {

    /**
     * Holds the three arguments of a deferred SDK call so the receiver can replay them; category
     * carries whatever the third argument was.
     */
    final class PendingCall {
        Context context;
        String id;
        String category;

        public PendingCall(Context context, String id, String category) {
            this.context = context;
            this.id = id;
            this.category = category;
        }
    }

    List<PendingCall> pendingSubscriptions = new ArrayList<PendingCall>();
    List<PendingCall> pendingAliases = new ArrayList<PendingCall>();

    /**
     * Volatile because the polling thread reads it while the receiver writes it on the main
     * thread; nothing resets it once it is true.
     */
    volatile boolean registered = false;

    public MiPushClientAdapter() {
        // 注册一个接收“已经注册”消息的 Receiver
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("push_reg_success");
        OfficeApp.getInstance().registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 标志注册成功
                registered = true;
                // 得到未执行的 setAlias() 调用
                for (int i = pendingAliases.size() - 1; i >= 0; i--) {
                    PendingCall pendingCall = pendingAliases.get(i);
                    Context cxt = pendingCall.context;
                    String id = pendingCall.id;
                    String url = pendingCall.category;
                    if (registered) {
                        MiPushClient.setAlias(cxt, id, url);
                    } else {
                        pendingAliases
                                .add(new PendingCall(cxt, id, url));
                        sendRegCheckBroadcast();
                    }
                }
                // Cleared so a later push_reg_success broadcast does not replay the same calls.
                pendingAliases.clear();
                // 得到未执行的 subscribe() 调用，订阅所有
                for (int i = pendingSubscriptions.size() - 1; i >= 0; i--) {
                    PendingCall pendingSubscription = pendingSubscriptions
                            .get(i);
                    // registered is already true here, so this goes straight to
                    // MiPushClient.subscribe instead of being queued again.
                    subscribe(pendingSubscription.context,
                            pendingSubscription.id,
                            pendingSubscription.category);
                }
                pendingSubscriptions.clear();
            }
        }, receiverFilter);
        // 等待注册送达
        (new Thread(new Runnable() {

            @Override
            public void run() {
                // The flag is re-read after each one-second sleep, so at least one check is always
                // sent and polling stops within about a second of the reply.
                do {
                    sendRegCheckBroadcast();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!registered);
            }
        })).start();
    }

    // 检查注册
    static void sendRegCheckBroadcast() {
        // Called by the polling thread and by subscribe, so every deferred call also prompts a
        // fresh reply; the broadcast carries only its action.
        Intent push_intent = new Intent();
        push_intent.setAction("check_push_reg");
        OfficeApp.getInstance().sendBroadcast(push_intent);
    }

    @Override
    public String getRegId() {
        return MiPushClient.getRegId(OfficeApp.getInstance());
    }

    @Override
    public void registerPush(Context cxt, String appId, String appKey) {
        MiPushClient.registerPush(cxt, appId, appKey);
    }

    @Override
    public boolean isPushMessage(Intent intent) {
        // Only a MiPushMessage under the key_message extra counts; a null intent or any other
        // extra type gives false.
        if (intent != null) {
            Serializable serializable = intent
                    .getSerializableExtra("key_message");
            if (serializable != null
                    && serializable instanceof MiPushMessage) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> getAllTopic(Context cxt) {
        return MiPushClient.getAllTopic(cxt);
    }

    @Override
    public String getIntentContent(Intent intent) {
        // Defaults to an empty string, so an intent without a MiPushMessage under key_message
        // yields ""; otherwise the content is returned trimmed.
        String customContents = "";
        Serializable serializable = intent
                .getSerializableExtra("key_message");
        if (serializable != null
                && serializable instanceof MiPushMessage) {
            MiPushMessage miPushMessage = (MiPushMessage) serializable;
            customContents = miPushMessage.getContent();
        }
        return customContents.trim();
    }

    @Override
    public String getMessageDescription(Message msg) {
        // A Message whose obj is not a MiPushMessage, such as one from
        // PushAliasClient.createMessage, gives "".
        if (msg.obj instanceof MiPushMessage) {
            return ((MiPushMessage) msg.obj).getDescription();
        }
        return "";
    }

    @Override
    public void subscribe(Context cxt, String topic, String fcm_push_url) {
        if (registered) {
            MiPushClient.subscribe(cxt, topic, fcm_push_url);
        } else {
            pendingSubscriptions.add(new PendingCall(cxt, topic,
                    fcm_push_url));
            sendRegCheckBroadcast();
        }
    }

    @Override
    public void unsubscribe(Context cxt, String topic, String fcm_push_url) {
        // Goes to the SDK at once without waiting for registration, and always passes null as the
        // third SDK argument; unsetAlias below does the same.
        MiPushClient.unsubscribe(cxt, topic, null);
    }

    @Override
    public void unsetAlias(Context cxt, String alias, String fcm_push_url) {
        MiPushClient.unsetAlias(cxt, alias, null);
    }

    @Override
    public Message createMessage(String content) {
        Message msg = new Message();
        MiPushMessage miMessage = new MiPushMessage();
        // The text is stored as the description, so getMessageDescription, not getMessageContent,
        // is the reader that returns it.
        miMessage.setDescription(content);
        msg.obj = miMessage;
        return msg;
    }

    @Override
    public String getMessageContent(Message msg) {
        if (msg.obj instanceof MiPushMessage) {
            return ((MiPushMessage) msg.obj).getContent();
        }
        return "";
    }
}
