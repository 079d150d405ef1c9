package com.welnefen.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * 可配置的广告参数实现类
 * <br>用于提供给{@link com.welnefen.ads.STAd#getNativeAds(android.app.Activity, STAdParams)}等方法的参数
 * @see com.welnefen.ads.STAd#getNativeAds(android.app.Activity, STAdParams)
 */
public class STAdParams {

    /**
     * Passed to the sdk by reference in toMap, so the map and these params share one properties
     * object.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    String spaceId;
    STListener listener;
    private boolean test;

    public STAdParams() {
    }

    /**
     * 构造函数
     * @param spaceId 广告位id
     * @param listener 广告事件处理回调
     */
    public STAdParams(String spaceId, STListener listener) {
        this.spaceId = spaceId;
        this.listener = listener;
    }
    /**
     * 设置广告事件监听器
     * @param listener STListener，可接收广告事件
     * @see com.welnefen.ads.STListener
     */
    public STAdParams adListener(STListener listener) {
        this.listener = listener;
        return this;
    }
    /**
     * 设置广告位id
     * @param spaceId 广告位id
     */
    public STAdParams adSpaceId(String spaceId) {
        this.spaceId = spaceId;
        return this;
    }

    /**
     * 设置开启测试模式
     * @param isTest
     *      true：开启测试模式
     *      false：关闭测试模式
     */

    public STAdParams isTest(boolean isTest) {
        test = isTest;
        return this;
    }

    /**
     * 获取广告时附加信息
     * @param key 键
     */
    public STAdParams property(String key) {
        // Stores the key with a null value; the key is still sent.
        properties.put(key, null);
        return this;
    }

    /**
     * 获取广告时附加信息
     * @param key 键
     * @param value 值
     */
    public STAdParams property(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    static class AdParamsMapper {
        public Map toMap(STAdParams adParams) {
            Map m = new HashMap();
            m.put("adSpaceId", adParams.spaceId);
            // test defaults to false, so "isTest" is always present.
            m.put("isTest", adParams.test);
            // The "adListener" key is left out entirely when no listener is set.
            if (adParams.listener != null) {
                m.put("adListener", new ListenerAdapter(adParams.listener));
            }
            m.put("properties", adParams.properties);
            return m;
        }
    }
}
