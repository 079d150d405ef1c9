/*
 * Defines the push operations the app uses, independent of the backing service.
 * MiPushClientAdapter implements it over the MiPush SDK and PushAliasClient over a PushService;
 * PushManager returns one or the other.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.List;

/**
 * 跨平台 Push Service 接口
 *
 */
public interface PushClient {
    public String getRegId();

    public boolean isPushMessage(Intent intent);

    public List<String> getAllTopic(Context cxt);

    public String getIntentContent(Intent intent);

    public String getMessageDescription(Message msg);

    public void registerPush(Context cxt, String appId, String appKey);

    /**
     * 给app订阅一个topic
     */
    public void subscribe(Context cxt, String topic, String fcm_push_url);

    /**
     * 给app取消订阅一个topic
     */
    public void unsubscribe(Context cxt, String topic, String fcm_push_url);

    /**
     * 给app删除一个别名
     */
    public void unsetAlias(Context cxt, String alias, String fcm_push_url);

    /**
     * A Message built here is meant to be read back by the same implementation's getters.
     */
    public Message createMessage(String content);

    public String getMessageContent(Message msg);
}
