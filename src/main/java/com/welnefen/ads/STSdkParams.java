/*
 * Builder for SDK start-up settings: app credentials, a log switch, free-form properties, an init
 * listener and a list of share providers. SdkParamsMapper flattens it into the map handed to the
 * SDK at creation. Credentials that were not set fall back to the st_app_id and st_app_secret
 * manifest meta-data, and the mapping is rejected when either is still missing.
 */
package com.welnefen.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * sdk初始化相关参数类
 * <br>用于提供给{@link STAd#init(Context, STSdkParams)}方法的参数
 * @see STAd#init(Context, STSdkParams)
 */
public class STSdkParams {
    /**
     * Keeps insertion order; writes go through shareConfig, which locks on this list.
     */
    final List<STShareParams> shareParams = new ArrayList<STShareParams>();
    /**
     * Handed to the SDK map by reference, not copied, so later property calls on the same object
     * are visible through that map.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private String appId;
    private String appSecret;
    private boolean logEnabled;
    STListener listener;

    public STSdkParams() {
    }

    /**
     * 可以使用这个方法简单的初始化参数，其它更多参数可以从set方法更改
     * @param appId 应用appId，未设置时读取meta-data中的st_app_id
     * @param appSecret 应用appSecret，未设置时读取meta-data中的st_app_secret
     * @param shareParams 分享配置
     */
    public STSdkParams(String appId, String appSecret, STShareParams... shareParams) {
        this.appId = appId;
        this.appSecret = appSecret;
        // Each entry goes through shareConfig, so nulls are skipped and a repeated instance is
        // kept only once.
        if (shareParams != null && shareParams.length > 0){
            for (STShareParams params : shareParams) {
                shareConfig(params);
            }
        }
    }

    /**
     * 设置初始化参数appId
     * @param appId 应用appId，未设置时读取meta-data中的st_app_id
     */
    public STSdkParams appId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * 设置初始化参数appSecret
     * @param appSecret 应用appSecret，未设置时读取meta-data中的st_app_secret
     */
    public STSdkParams appSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    /**
     * 设置打印日志信息开关
     * @param logEnabled
     *      true：打开日志信息开关
     *      false：关闭日志信息开关,默认值
     */
    public STSdkParams logSwitch(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    /**
     * 初始化信息
     * @param key 可自定义键
     */
    public STSdkParams property(String key) {
        properties.put(key, null);
        return this;
    }

    /**
     * 初始化信息
     * @param key 可自定义键
     * @param value 可自定义值
     */
    public STSdkParams property(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    /**
     * 设置初始化事件监听器
     * <br />用户可以通过此监听器获取到初始化失败事件通知
     * @param listener STListener
     *   <li>STAd.EC_SDK_INIT_ERR 初始化失败</li>
     * @see com.welnefen.ads.STListener
     */
    public STSdkParams sdkListener(STListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置分享参数
     * <br>可以设置多个平台，与已有相同的配置会被替换
     * <br>使用{@link com.welnefen.ads.STShareParams#mobWeibo()}和{@link com.welnefen.ads.STShareParams#mobWechat()}做为参数
     * @param shareParams 分享配置
     */
    public STSdkParams shareConfig(STShareParams shareParams) {
        if (shareParams != null) {
            synchronized (this.shareParams) {
                Iterator iterator = this.shareParams.iterator();
                while(iterator.hasNext()) {
                    STShareParams sp = (STShareParams)iterator.next();
                    // STShareParams does not override equals, so this matches by identity: passing
                    // the same instance again moves it to the end, while two separate mobWechat()
                    // objects are both kept.
                    if (sp.equals(shareParams)) {
                        iterator.remove();
                        // At most one match can exist, because every add first goes through this
                        // removal.
                        break;
                    }
                }
                this.shareParams.add(shareParams);
            }
        }
        return this;
    }

    static class SdkParamsMapper {
        public Map<String, Object> toMap(Context context, STSdkParams sdkParams) throws Exception {
            // metaData is null when the manifest declares none; the lookups below then throw
            // NullPointerException, but only for a credential that was not set explicitly.
            Bundle appData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Map<String, Object> map = new HashMap();
            // An explicit value always wins over meta-data, even when empty: appId("") skips the
            // manifest and then fails the isEmpty check with "no app id".
            String appId = sdkParams.appId == null ? (appData.get("st_app_id") != null ? appData.get("st_app_id").toString() : null) : sdkParams.appId;
            if (appId != null && !TextUtils.isEmpty(appId)) {
                // The secret is looked up only after the app id passes, so a missing id is
                // reported first even when the secret is also absent.
                String appSecret = sdkParams.appSecret == null ? (appData.get("st_app_secret") != null ? appData.get("st_app_secret").toString() : null) : sdkParams.appSecret;
                if (appSecret != null && !TextUtils.isEmpty(appSecret)) {
                    map.put("appId", appId);
                    map.put("appSecret", appSecret);
                    map.put("logSwitch", sdkParams.logEnabled);
                    if (sdkParams.listener != null) {
                        map.put("sdkListener", new ListenerAdapter(sdkParams.listener));
                    }
                    // Each share config is flattened by ShareParamsMapper into a map with
                    // providerName and extra, in list order.
                    List<Map<String, Object>> shareItems = new ArrayList();
                    Iterator iterator = sdkParams.shareParams.iterator();

                    while(iterator.hasNext()) {
                        STShareParams share = (STShareParams)iterator.next();
                        shareItems.add(new STShareParams.ShareParamsMapper().toMap(share));
                    }

                    map.put("shareItems", shareItems);
                    map.put("properties", sdkParams.properties);
                    return map;
                } else {
                    throw new IllegalArgumentException("no app secret");
                }
            } else {
                throw new IllegalArgumentException("no app id");
            }
        }
    }
}
