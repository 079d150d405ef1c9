/*
 * Runs a POST request with the given body for the page script on a worker thread, then posts the
 * JSON result text back to the UI thread.
 */
package unnamed;

final class AsyncHttpPostRunnable implements Runnable {
    final String headers;
    final String url;
    final String body;
    final String callbackName;
    final int timeout;
    final TemplateJsCallback jsCallback;

    AsyncHttpPostRunnable(TemplateJsCallback callback, String url, String headers, int timeout, String body, String callbackName) {
        this.jsCallback = callback;
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
        this.body = body;
        this.callbackName = callbackName;
    }

    @Override
    public final void run() {
        // The true flag selects the POST branch of requestHttp, which sends body; GET callers pass
        // false and null instead.
        String result = this.jsCallback.requestHttp(this.url, this.headers, this.timeout, true, this.body);
        TemplateJsCallback callback = this.jsCallback;
        String callbackName = this.callbackName;
        callback.page.mActivity.runOnUiThread(new HttpPostCallbackRunnable(callback, callbackName, result));
    }
}
