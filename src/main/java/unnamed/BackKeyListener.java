/*
 * Lets the hardware back key walk the web view's history first: a back key-down with history to
 * return to goes back and is consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {

    final SplashPanel panel;

    BackKeyListener(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled. A key-up, or a back with no history, returns false so the key
        // falls through to other handlers.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (panel.webView.canGoBack()) {
                        panel.webView.goBack();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
