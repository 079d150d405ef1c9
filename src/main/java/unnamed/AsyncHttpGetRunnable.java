/*
 * Runs a GET request for the page script on a worker thread and posts the JSON result text back to
 * the UI thread.
 */
package unnamed;

final class AsyncHttpGetRunnable implements Runnable {
    final String headers;
    final String url;
    final String callbackName;
    final int timeout;
    final TemplateJsCallback jsCallback;

    AsyncHttpGetRunnable(TemplateJsCallback callback, String url, String headers, int timeout, String callbackId) {
        this.jsCallback = callback;
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
        this.callbackName = callbackId;
    }

    @Override
    public final void run() {
        String result = this.jsCallback.requestHttp(this.url, this.headers, this.timeout, false, null);
        TemplateJsCallback callback = this.jsCallback;
        String callbackName = this.callbackName;
        // WebView calls must happen on the UI thread, so the result is delivered through
        // runOnUiThread rather than from this worker thread.
        callback.page.mActivity.runOnUiThread(new HttpGetCallbackRunnable(callback, callbackName, result));
    }
}
