/*
 * After a login, tells the main page script to reload by calling appJs_reloadCallback with the
 * escaped session id, or with an empty string when there is none.
 */
package unnamed;

final class ReloadCallbackRunnable implements Runnable {
    final TemplateShopPage page;

    ReloadCallbackRunnable(TemplateShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void run() {
        String sessionId = this.page.getSessionId();
        String safeSessionId = sessionId == null ? "" : sessionId;
        this.page.mWebView.loadUrl("javascript:appJs_reloadCallback('" + TemplateShopPage.escapeJs(safeSessionId) + "')");
    }
}
