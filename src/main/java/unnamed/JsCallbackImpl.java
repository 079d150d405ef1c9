package unnamed;

import android.content.Context;
import android.webkit.WebView;

/** What a pushed page's script reaches through JSCustomInvoke: the page's context and WebView. */
public class JsCallbackImpl {
    final Context context;
    final WebView webView;
    final Runnable closeAction;

    public JsCallbackImpl(Context context, WebView webView, Runnable closeAction) {
        this.context = context;
        this.webView = webView;
        this.closeAction = closeAction;
    }
}
