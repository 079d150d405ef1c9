/*
 * Calls another page-defined script function in the web view; both share-success listeners in
 * SplashPanel post this to the UI thread.
 */
package unnamed;

final class GoOtherPageRunnable implements Runnable {

    final SplashPanel panel;

    GoOtherPageRunnable(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.webView.loadUrl("javascript:goOtherPage()");
    }
}
