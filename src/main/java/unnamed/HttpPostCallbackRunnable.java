/*
 * Delivers a finished POST result to the page script by calling callbackHttpPost with the callback
 * name and the JSON text, both escaped for single-quoted JavaScript strings.
 */
package unnamed;

final class HttpPostCallbackRunnable implements Runnable {
    final TemplateJsCallback jsCallback;
    final String callbackName;
    final String result;

    HttpPostCallbackRunnable(TemplateJsCallback callback, String callbackId, String result) {
        this.jsCallback = callback;
        this.callbackName = callbackId;
        this.result = result;
    }

    @Override
    public final void run() {
        this.jsCallback.page.mWebView.loadUrl("javascript:callbackHttpPost('" + TemplateShopPage.escapeJs(this.callbackName) + "', '" + TemplateShopPage.escapeJs(this.result) + "')");
    }
}
