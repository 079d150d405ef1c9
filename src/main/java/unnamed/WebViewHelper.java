/*
 * Prepares and tears down WebViews: init turns on scripts, DOM storage and file access, configure
 * adds page fitting on top of that, and release destroys a view.
 */
package unnamed;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** Sets up the app's web pages (scripts and page storage on) and frees a page's WebView. */
public final class WebViewHelper {
    private WebViewHelper() {
    }

    public static void init(WebView webView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
    }

    public static WebView configure(WebView webView) {
        init(webView);
        // The page is laid out at its own viewport width and shown zoomed out to fit the view's
        // width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        return webView;
    }

    public static void release(WebView webView) {
        if (webView == null) return;
        webView.stopLoading();
        // The view leaves its parent before destroy so no layout keeps holding a destroyed view.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
