/*
 * Describes one share provider as a name plus a map of extra values, and ShareParamsMapper exposes
 * both as a map for STSdkParams. The std factories store an app id and then lock the object, so
 * param ignores later changes. The mob factories and the public constructor stay editable.
 */
package com.welnefen.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * 可配置的分享配置参数类
 * <br>分享数据使用的参数
 * @see com.welnefen.ads.STSdkParams#shareConfig(STShareParams)
 */
public class STShareParams {
    private final String providerName;
    private final Map<String, Object> extra;
    /**
     * Set only by the std factories, after their own param call, so that one call still writes.
     */
    private boolean locked;

    public STShareParams(String providerName) {
        this.providerName = providerName;
        this.extra = new HashMap();
    }

    /**
     * 分享到微信平台(mobWechat)
     */
    public static STShareParams mobWechat() {
        return new STShareParams("mobWechat");
    }

    /**
     * 分享到微博平台(mobWeibo)
     */
    public static STShareParams mobWeibo() {
        return new STShareParams("mobWeibo");
    }

    /**
     * 通过ST分享到微信
     * <br>创建后不能再通过{@link #param(String, Object)}修改参数
     * @param appId 微信appId
     */
    public static STShareParams stdWechat(String appId) {
        STShareParams instance = new STShareParams("stdWechat");
        instance.param("wxappid", appId);
        instance.locked = true;
        return instance;
    }

    /**
     * 通过ST分享到微博
     * <br>创建后不能再通过{@link #param(String, Object)}修改参数
     * @param appId 微博appId
     */
    public static STShareParams stdWeibo(String appId) {
        STShareParams instance = new STShareParams("stdWeibo");
        instance.param("wbappid", appId);
        instance.locked = true;
        return instance;
    }

    /**
     * 设置分享数据的参数
     * <br>参数已锁定时忽略
     */
    public STShareParams param(String key, Object value) {
        // Example: stdWechat("x").param("k", "v") leaves extra holding only wxappid, and the call
        // still returns this so chains keep working.
        if (!locked) extra.put(key, value);
        return this;
    }

    static class ShareParamsMapper {
        public Map toMap(STShareParams shareParams) {
            Map map = new HashMap();
            // The live extra map is stored here, not a copy.
            map.put("extra", shareParams.extra);
            map.put("providerName", shareParams.providerName);
            return map;
        }
    }
}
