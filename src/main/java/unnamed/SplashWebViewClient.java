/*
 * Web view client for the opened page that drives the progress bar and share icon around each load
 * and filters navigation. When a page starts, the bar shows and the icon hides; when it finishes,
 * the reverse happens and a page script call is posted to the UI thread. http and https links are
 * loaded in the same view.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class SplashWebViewClient extends WebViewClient {

    final SplashPanel panel;
    final ProgressBar progressBar;

    SplashWebViewClient(SplashPanel panel, ProgressBar progress) {
        this.panel = panel;
        progressBar = progress;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        panel.mContext.runOnUiThread(new CallWpsAppRunnable(panel));
        panel.shareIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        panel.shareIcon.setVisibility(View.GONE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The scheme check lower-cases the URL, so upper-case HTTPS: links also stay in the view.
        if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
            view.loadUrl(url);
            return false;
        }
        // Other schemes are consumed whether or not openExternal is set. When it is set, a view
        // intent is tried, and a failure to start it is ignored.
        if (panel.openExternal) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                panel.mContext.startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }
        return true;
    }
}
