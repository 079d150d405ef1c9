/*
 * Bridges a template web page to native code: a WebView that registers an instance lets the page's
 * JavaScript call these annotated methods, and each one forwards its arguments unchanged to the
 * TemplateCallBack given at construction. The only state is that callback, so all behaviour,
 * including network requests, dialogs and navigation, lives in its implementation. Methods
 * returning String hand the callback's value straight back to the page, while the void ones,
 * including the request variants that take a cbId, return nothing to the caller. WebView runs
 * bridge methods on its own background thread, so the callback must move any UI work to the main
 * thread itself.
 */
package cn.norvavio.moffice.main.local.home.newfiles.shop;

import android.webkit.JavascriptInterface;

/**
 * 新建文件(模版)h5页面接口
 */
public class TemplateJSInterface {
    /**
     * Set once and never checked; a null callback makes the first call from the page throw a
     * NullPointerException.
     */
    private TemplateCallBack mCallBack;

    public TemplateJSInterface(TemplateCallBack callBack) {
        this.mCallBack = callBack;
    }

    @JavascriptInterface
    public void asynHttpGet(final String url, final String params, String cbId, int tag) {
        mCallBack.asynHttpGet(url, params, cbId, tag);
    }

    /**
     * The page's JavaScript waits for this call to return, so a slow request in the callback
     * stalls the script for that long.
     */
    @JavascriptInterface
    public String httpGet(final String url, final String params, int tag) {
        return mCallBack.httpGet(url, params, tag);
    }

    /**
     * The page's secret argument goes to the callback parameter named cbSecret, keeping the order
     * url, params, cbId, secret, tag.
     */
    @JavascriptInterface
    public void asynHttpPost(final String url, final String params, String cbId, String secret, int tag) {
        mCallBack.asynHttpPost(url, params, cbId, secret, tag);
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
    public String getInitialConfig() {
        return mCallBack.getInitialConfig();
    }

    @JavascriptInterface
    public String getDownloadedTempalte() {
        return mCallBack.getDownloadedTempalte();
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

    /**
     * The error code is passed through as given; turning it into a message is the callback's job.
     */
    @JavascriptInterface
    public void showErrorToast(int code) {
        mCallBack.showErrorToast(code);
    }

    @JavascriptInterface
    public void goToMyTasks() {
        mCallBack.goToMyTasks();
    }

    @JavascriptInterface
    public void exitTemplatePreviewView(boolean hasLoginTemplate) {
        mCallBack.exitTemplatePreviewView(hasLoginTemplate);
    }

    @JavascriptInterface
    public void enterTemplatePreviewView(String tagId) {
        mCallBack.enterTemplatePreviewView(tagId);
    }

    @JavascriptInterface
    public void exchangeSuccess(String tagId, int credit) {
        mCallBack.exchangeSuccess(tagId, credit);
    }

    @JavascriptInterface
    public void templateMore() {
        mCallBack.templateMore();
    }

    @JavascriptInterface
    public void templateNew() {
        mCallBack.templateNew();
    }

    /**
     * Positions arrive from the page unchecked; the callback must validate them against its own
     * list before indexing.
     */
    @JavascriptInterface
    public void templateOpen(int position) {
        mCallBack.templateOpen(position);
    }

    @JavascriptInterface
    public void templateClick(int position) {
        mCallBack.templateClick(position);
    }

    @JavascriptInterface
    public void templateExchange(int position) {
        mCallBack.templateExchange(position);
    }

    @JavascriptInterface
    public void templatePreview(int position) {
        mCallBack.templatePreview(position);
    }

    @JavascriptInterface
    public void templateUsenow(int position) {
        mCallBack.templateUsenow(position);
    }

    /**
     * Each bridge method above calls the member of the same name with the same argument order, so
     * adding a page call means adding it to both.
     */
    public interface TemplateCallBack {
        void asynHttpGet(String url, String params, String cbId, int tag);
        String httpGet(String url, String params, int tag);
        void asynHttpPost(String url, String params, String cbId, String cbSecret, int tag);
        String httpPost(String url, String params, String cbSecret, int tag);
        void requestSession();
        void goToLogin();
        String getInitialConfig();
        String getDownloadedTempalte();
        void gotoPurchasingRices();
        void previewViewLoaded();
        String requestPreviewData();
        void showDialog(String type, String title, String content, String positiveText);
        void showDialog2(String type, String title, String content,
                         String positiveText, String extraInfo, String groupId);
        void showErrorToast(int code);
        void goToMyTasks();
        void exitTemplatePreviewView(boolean hasLoginTemplate);
        void enterTemplatePreviewView(String tagId);
        void exchangeSuccess(String tagId, int credit);
        void templateMore();
        void templateNew();
        void templateOpen(int position);
        void templateClick(int position);
        void templateExchange(int position);
        void templatePreview(int position);
        void templateUsenow(int position);
    }
}
