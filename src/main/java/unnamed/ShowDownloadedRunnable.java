/*
 * Switches the page to its downloaded tab on the UI thread, as requested by templateMore.
 */
package unnamed;

final class ShowDownloadedRunnable implements Runnable {
    final TemplateJsCallback jsCallback;

    ShowDownloadedRunnable(TemplateJsCallback templateJsCallback) {
        this.jsCallback = templateJsCallback;
    }

    @Override
    public final void run() {
        this.jsCallback.page.showDownloadedTab(true);
    }
}
