/*
 * Opens a new blank document of the page's type after logging a click event for the doc, xls or
 * ppt type.
 */
package unnamed;

final class BlankNewRunnable implements Runnable {
    final TemplateJsCallback jsCallback;

    BlankNewRunnable(TemplateJsCallback templateJsCallback) {
        this.jsCallback = templateJsCallback;
    }

    @Override
    public final void run() {
        // Ignores the tap while clicks are disabled, the page is paused or an earlier action is
        // still pending; actionPending is cleared again only by onPause and onResume.
        if (this.jsCallback.page.isClickEnable() && !this.jsCallback.page.paused && !this.jsCallback.page.actionPending) {
            this.jsCallback.page.actionPending = true;
            if ("doc".equals(this.jsCallback.page.docType)) {
                StatisticsUtil.reportClick("public_new_blank_writer");
            } else if ("xls".equals(this.jsCallback.page.docType)) {
                StatisticsUtil.reportClick("public_new_blank_spreadsheet");
            } else if ("ppt".equals(this.jsCallback.page.docType)) {
                StatisticsUtil.reportClick("public_new_blank_presentation");
            }
            DocCreator.openNewDocument(this.jsCallback.page.mActivity, this.jsCallback.page.docType);
        }
    }
}
