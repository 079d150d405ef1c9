/*
 * Bridges a theme (skin) web page to native code: each annotated method is callable from the
 * page's JavaScript in a WebView that registers an instance, and forwards to the ThemeCallBack
 * given at construction. Most calls pass their arguments unchanged, but signInSuccess drops its
 * title and downSkin reorders its arguments, so page and callback signatures differ there. The
 * callback is the only state; String methods return its value to the page synchronously, and since
 * WebView calls them on a background thread, UI work must be posted to the main thread by the
 * callback.
 */
package cn.norvavio.moffice.main.local.home.newui.theme;

import android.webkit.JavascriptInterface;

/**
 * 皮肤(模版)h5页面接口
 */
public class ThemeJSInterface {
    /**
     * Never null-checked; a null callback throws on the first page call.
     */
    private ThemeCallBack mCallBack;

    public ThemeJSInterface(ThemeCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * The page's script waits for this return, so a slow request stalls it.
     */
    @JavascriptInterface
    public String httpGet(final String url, final String params, int tag) {
        return mCallBack.httpGet(url, params, tag);
    }

    @JavascriptInterface
    public String httpPost(final String url, final String params, String secret, int tag) {
        return mCallBack.httpPost(url, params, secret, tag);
    }

    @JavascriptInterface
    public void requestSession() {
        mCallBack.requestSession();
    }

    @JavascriptInterface
    public void goToLogin() {
        mCallBack.goToLogin();
    }

    @JavascriptInterface
    public String getNativeConfig() {
        return mCallBack.getNativeConfig();
    }

    @JavascriptInterface
    public void gotoPurchasingRices() {
        mCallBack.gotoPurchasingRices();
    }

    @JavascriptInterface
    public void previewViewLoaded() {
        mCallBack.previewViewLoaded();
    }

    @JavascriptInterface
    public String requestPreviewData() {
        return mCallBack.requestPreviewData();
    }

    @JavascriptInterface
    public void showDialog(String type, String title, String content, String positiveText) {
        mCallBack.showDialog(type, title, content, positiveText);
    }

    @JavascriptInterface
    public void showDialog2(String type, String title, String content,
                            String positiveText, String extraInfo, String groupId) {
        mCallBack.showDialog2(type, title, content, positiveText, extraInfo, groupId);
    }

    @JavascriptInterface
    public void showErrorToast(int code) {
        mCallBack.showErrorToast(code);
    }

    /**
     * Only the day count reaches the callback; the title from the page is discarded.
     */
    @JavascriptInterface
    public void signInSuccess(String title, int day) {
        mCallBack.onSignInSuccess(day);
    }

    @JavascriptInterface
    public void goToMyTasks() {
        mCallBack.goToMyTasks();
    }

    @JavascriptInterface
    public void exitThemePreview(boolean hasLoginTemplate) {
        mCallBack.exitThemePreview(hasLoginTemplate);
    }

    @JavascriptInterface
    public void enterThemePreview(String skinId) {
        mCallBack.enterThemePreview(skinId);
    }

    /**
     * The page sends url before skinId, but the callback takes skinId first; the swap happens
     * here, so neither side's order should change alone.
     */
    @JavascriptInterface
    public void downSkin(String url, String skinId, String action) {
        mCallBack.downSkin(skinId, url, action);
    }

    /**
     * The three counter methods pass only the skin id; what is counted and where is up to the
     * callback.
     */
    @JavascriptInterface
    public void skinClickCount(String skinId) {
        mCallBack.skinClickCount(skinId);
    }

    @JavascriptInterface
    public void skinBuyCount(String skinId) {
        mCallBack.skinBuyCount(skinId);
    }

    @JavascriptInterface
    public void skinPreviewCount(String skinId) {
        mCallBack.skinPreviewCount(skinId);
    }

    @JavascriptInterface
    public void skinUsenow(String skinId) {
        mCallBack.skinUsenow(skinId);
    }

    @JavascriptInterface
    public void useSkin(String skinId) {
        mCallBack.useSkin(skinId);
    }

    /**
     * Method names match the bridge methods, except onSignInSuccess, which signInSuccess calls.
     */
    public interface ThemeCallBack {
        String httpGet(String url, String params, int tag);
        String httpPost(String url, String params, String cbSecret, int tag);
        void requestSession();
        void goToLogin();
        String getNativeConfig();
        void gotoPurchasingRices();
        void previewViewLoaded();
        String requestPreviewData();
        void showDialog(String type, String title, String content, String positiveText);
        void showDialog2(String type, String title, String content,
                         String positiveText, String extraInfo, String groupId);
        void showErrorToast(int code);
        void onSignInSuccess(int day);
        void goToMyTasks();
        void exitThemePreview(boolean hasLoginTemplate);
        void enterThemePreview(String skinId);
        void downSkin(String skinId, String url, String action);
        void skinClickCount(String skinId);
        void skinBuyCount(String skinId);
        void skinPreviewCount(String skinId);
        void skinUsenow(String skinId);
        void useSkin(String skinId);
    }
}
