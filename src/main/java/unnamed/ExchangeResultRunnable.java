/*
 * On the UI thread, opens a template the user has just exchanged, first showing a prompt with the
 * price when anything was charged.
 */
package unnamed;

import cn.norvavio.moffice.R;

final class ExchangeResultRunnable implements Runnable {
    final int cost;
    final TemplateJsCallback jsCallback;
    final String resultJson;

    ExchangeResultRunnable(TemplateJsCallback jsCallback, int cost, String resultJson) {
        this.jsCallback = jsCallback;
        this.cost = cost;
        this.resultJson = resultJson;
    }

    @Override
    public final void run() {
        // For example, cost 5 formats the bought prompt with 5 and defers opening to
        // ExchangeReloadRunnable; a cost of 0 or below opens the template at once.
        if (this.cost > 0) {
            DialogUtil.showMessage(this.jsCallback.page.mActivity, String.format(this.jsCallback.page.mActivity.getString(R.string.home_template_bought_prompt), new Object[]{Integer.valueOf(this.cost)}), new ExchangeReloadRunnable(this));
        } else {
            TemplateJsCallback.openExchangedTemplate(this.jsCallback, this.resultJson);
        }
    }
}
