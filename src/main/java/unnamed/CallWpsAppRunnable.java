/*
 * Calls a page-defined script function in the panel's web view; SplashWebViewClient posts this to
 * the UI thread after each page finishes loading.
 */
package unnamed;

final class CallWpsAppRunnable implements Runnable {

    final SplashPanel panel;

    CallWpsAppRunnable(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.webView.loadUrl("javascript:jsWpsApp()");
    }
}
