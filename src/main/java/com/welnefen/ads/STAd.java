/*
 * Static facade over one lazily created AdSdk, built by reflection from ImplLoader.implClass. init
 * creates it with mapped STSdkParams, and any other entry point creates it on demand with a null
 * parameter map if init has not run. Each public method catches every Throwable, logs it and
 * reports it to the caller's STListener as an error response carrying one of the codes below,
 * rather than throwing.
 */
package com.welnefen.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * 提供了广告sdk的相关方法，包括初始化、请求广告等。
 */
public class STAd {
    /**
     * sdk公共方法相关请求返回错误码，表示成功
     */
    public static final int EC_SDK_COMMON_OK = 200;
    /**
     * sdk公共方法相关请求返回错误码，表示失败
     */
    public static final int EC_SDK_COMMON_ERR = 199;
    /**
     * sdk初始化返回错误码，表示初始化成功
     */
    public static final int EC_SDK_INIT_OK = 100;
    /**
     * sdk初始化返回错误码，表示初始化失败
     */
    public static final int EC_SDK_INIT_ERR = 101;
    /**
     * 请求广告相关错误码，请求广告成功
     */
    public static final int EC_AD_FETCH_OK = 200;
    /**
     * 请求广告相关错误码，请求广告失败
     */
    public static final int EC_AD_FETCH_ERR = 201;
    /**
     * 广告事件相关错误码，启动广告页面成功
     */
    public static final int EC_AD_START_SDK_PAGE = 202;
    /**
     * 广告事件相关错误码，启动广告页面失败
     */
    public static final int EC_AD_START_SDK_PAGE_ERR = 204;
    /**
     * 广告事件相关错误码，广告页面关闭成功
     */
    public static final int EC_AD_FINISH_SDK_PAGE = 203;
    /**
     * 广告事件相关错误码，分享成功事件
     */
    public static final int EC_AD_SHARE_OK = 205;
    /**
     * 广告事件相关错误码，分享失败事件
     */
    public static final int EC_AD_SHARE_FAILED = 206;
    /**
     * 广告事件相关错误码，点击失败
     */
    public static final int EC_AD_CLICK_ERR = 207;
    /**
     * 广告事件相关错误码，展示失败
     */
    public static final int EC_AD_IMPRESS_ERR = 208;
    /**
     * Shared by all entry points and guarded by the class lock, since init and getInstance are
     * both static synchronized.
     */
    private static AdSdk sdk;

    private STAd() {
    }

    static synchronized AdSdk getInstance(Context context) throws Exception {
        if (sdk == null) {
            // Order matters: if any method gets here before init, the SDK is created with null
            // params, and a later init then does nothing because sdk is already set.
            sdk = createInstance(context, null);
        }
        return sdk;
    }

    private static AdSdk createInstance(Context context, Map map) throws Exception {
        // The implementation class needs a public constructor taking exactly one Context;
        // reflection failures and constructor exceptions go to the caller's catch block.
        AdSdk sdkProxy = (AdSdk) ImplLoader.implClass.getConstructor(Context.class).newInstance(context);
        // sdk is assigned only after init returns, so a throwing init leaves it null and the next
        // call tries again.
        sdkProxy.init(context, map);
        return sdkProxy;
    }

    private static Map toListenerMap(STListener listener) {
        return listener == null ? null : new ListenerAdapter(listener);
    }

    private static void notifyError(STBaseResponse response, STListener listener, int errorCode, String message) {
        if (listener != null) {
            // Callers with no typed response pass null and get a plain STBaseResponse;
            // getNativeAds passes an STAdResponse instead.
            if (response == null) {
                response = new STBaseResponse();
            }
            response.errorCode = errorCode;
            response.errorMessage = message;
            listener.onResponse(response);
        }
    }

    /**
     * 动态设置sdk参数
     * @param context Activity.getApplicationContext()
     * @param properties 设置的属性
     * @param listener 结果返回回调
     */
    @TargetApi(9)
    public static void applyProperties(Context context, Map<String, Object> properties, STListener listener) {
        try {
            // Thrown inside the try, so a null map is reported through the listener as
            // EC_SDK_COMMON_ERR (199) rather than escaping.
            if (properties == null) {
                throw new IllegalArgumentException("null properties");
            }
            getInstance(context).applyProperties(context, properties, toListenerMap(listener));
        } catch (Throwable e) {
            String message = "sdk applyProperties error:" + e.getMessage();
            Logger.error(message, e);
            notifyError(null, listener, EC_SDK_COMMON_ERR, message);
        }
    }

    /**
     * 获取广告
     * @param activity 当前activity
     * @param params 获取广告相关参数
     */
    @TargetApi(9)
    public static void getNativeAds(Activity activity, STAdParams params) {
        try {
            // TextUtils.isEmpty also treats null as empty, so a missing or empty space id is
            // reported as EC_AD_FETCH_ERR (201).
            if (params.spaceId == null || TextUtils.isEmpty(params.spaceId)) {
                throw new IllegalArgumentException("no ad space id.");
            }
            if (params.listener == null) {
                // A missing listener is only logged, and the request still proceeds.
                Logger.warn("ad listener not set.");
            }
            Map map = new STAdParams.AdParamsMapper().toMap(params);
            getInstance(activity).initActivity(activity, map);
        } catch (Throwable e) {
            String message = "get ad error:" + e.getMessage();
            Logger.error(message, e);
            notifyError(new STAdResponse(), params.listener, EC_AD_FETCH_ERR, message);
        }
    }

    /**
     * 初始化广告sdk
     * <br>可以多次调用，但只有第一次成功的调用会初始化
     * @param context Activity.getApplicationContext()
     * @param params 初始时相关参数
     */
    @TargetApi(9)
    public static synchronized void init(Context context, STSdkParams params) {
        if (sdk == null) {
            try {
                // Mapping runs before creation, so a missing app id or secret fails here and is
                // reported as EC_SDK_INIT_ERR (101) with sdk still null, which leaves init
                // retryable.
                sdk = createInstance(context, new STSdkParams.SdkParamsMapper().toMap(context, params));
            } catch (Throwable e) {
                String message = "sdk init error:" + e.getMessage();
                Logger.error(message, e);
                notifyError(null, params.listener, EC_SDK_INIT_ERR, message);
            }
        }
    }

    /**
     * 活动关闭时调用，释放广告页面相关资源
     * @param activity 当前activity
     * @param listener 执行结果回调
     */
    @TargetApi(9)
    public static void onActivityDestroy(Activity activity, STListener listener) {
        try {
            getInstance(activity).destroyActivity(activity, toListenerMap(listener));
        } catch (Throwable e) {
            String message = "sdk onActivityDestroy error:" + e.getMessage();
            Logger.error(message, e);
            notifyError(null, listener, EC_SDK_COMMON_ERR, message);
        }
    }

    /**
     * 收到微信返回信息后调用
     * @param context Activity.getApplicationContext()
     * @param response 微信返回的信息
     * @param listener 结果返回回调
     */
    @TargetApi(9)
    public static void onWechatResp(Context context, Object response, STListener listener) {
        try {
            if (response == null) {
                throw new IllegalArgumentException("null response");
            }
            getInstance(context).handleWechatResponse(context, response, toListenerMap(listener));
        } catch (Throwable e) {
            String message = "sdk onWechatResp error:" + e.getMessage();
            Logger.error(message, e);
            notifyError(null, listener, EC_SDK_COMMON_ERR, message);
        }
    }
}
