package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.norvavio.moffice.OfficeApp;

/**
 * 推送服务管理器
 *
 */
public final class PushManager {
    // 当前使用的推送客户端
    private static final PushClient pushClient = new MiPushClientAdapter();
    /**
     * Loading this class constructs MiPushClientAdapter, which registers its receiver and starts polling
     * for registration immediately.
     */
    private static boolean isInit;

    /**
     * While this is false, the check receiver stays silent and MiPushClientAdapter keeps queuing
     * subscribe and alias calls.
     */
    private static boolean regReplyEnabled = false;

    static {
        isInit = false;
    }

    public static final void initAsync() {
        AsyncRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * 启用自动注册回执发送
     */
    public static final void enableRegReply() {
        regReplyEnabled = true;
    }

    /**
     * 返回 PushClient 接口, 通过该接口可对推送客户端进行操作
     * @return  PushClient 接口
     */
    public static final PushClient getPushClient() {
        // Runs init() on the calling thread; after the first time it returns at once.
        init();
        return pushClient;
    }

    /**
     * 返回 PushClient 接口, 通过该接口可对推送客户端进行操作
     * @return  PushClient 接口
     */
    public static final PushClient getDefaultPushClient() {
        // Returns the alias client without running init().
        return PushAliasClient.getInstance();
    }
    /**
     * 初始化方法
     */
    public static final synchronized void init() {
        // isInit is set even when push is disabled or keys are missing, so init() never retries.
        if (isInit)
            return;
        if (AppInfo.isPushEnabled()) {
            // 注册一个接收“检查注册”消息的 Receiver
            IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction("check_push_reg");
            OfficeApp.getInstance().registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (regReplyEnabled) {
                        // 广播“已经注册”消息
                        Intent _intent = new Intent();
                        _intent.setAction("push_reg_success");
                        OfficeApp.getInstance().sendBroadcast(_intent);
                    }
                }
            }, receiverFilter);
            String pkgName = OfficeApp.getInstance().getPackageName();
            final String appId = PushKeys.getAppId(pkgName);
            final String appKey = PushKeys.getAppKey(pkgName);
            // Registration is skipped when either key is null for this package name.
            if (appId != null && appKey != null) {
                pushClient.registerPush(OfficeApp.getInstance(), appId, appKey);
            }
        }
        isInit = true;
    }
}
