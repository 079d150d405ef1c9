/*
 * Finds the tapped template by id in the page's current list and opens it through the page, with
 * the same guards as BlankNewRunnable.
 */
package unnamed;

final class OpenTemplateRunnable implements Runnable {
    final TemplateJsCallback jsCallback;
    final int id;

    OpenTemplateRunnable(TemplateJsCallback jsCallback, int id) {
        this.jsCallback = jsCallback;
        this.id = id;
    }

    @Override
    public final void run() {
        if (this.jsCallback.page.isClickEnable() && !this.jsCallback.page.paused && !this.jsCallback.page.actionPending) {
            // Stays null when the list is absent or holds no item with this id; openTemplate still
            // receives it.
            TemplateItem found = null;
            if (this.jsCallback.page.templateList != null) {
                for(TemplateItem templateItem : this.jsCallback.page.templateList) {
                    if (templateItem.id == this.id) {
                        found = templateItem;
                        break;
                    }
                }
            }

            // actionPending is set only when the checker accepts the item, which blocks further
            // taps until onPause or onResume clears the flag.
            if(TemplateDownloadChecker.check(found)){
                this.jsCallback.page.actionPending = true;
            }
            this.jsCallback.page.openTemplate(found, false);
        }
    }
}
