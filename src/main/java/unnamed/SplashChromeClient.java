/*
 * Chrome client for the splash web view, built on KWebChromeClient with the host activity; the
 * step registers it for activity results when the host supports them. Console messages and custom
 * views are handed on to the base class.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import cn.norvavio.moffice.common.beans.webview.KWebChromeClient;

final class SplashChromeClient extends KWebChromeClient {

    final SplashPanel panel;

    SplashChromeClient(SplashPanel panel, Activity activity) {
        super(activity);
        this.panel = panel;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.message().contains("Uncaught ReferenceError")) {
            consoleMessage.message().contains("getOfficeHtmlWx");
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }
}
