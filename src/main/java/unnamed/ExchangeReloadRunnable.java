/*
 * Deferred step of ExchangeResultRunnable: it opens the template described by the stored exchange
 * result JSON after the price prompt has been shown.
 */
package unnamed;

final class ExchangeReloadRunnable implements Runnable {
    final ExchangeResultRunnable resultRunnable;

    ExchangeReloadRunnable(ExchangeResultRunnable exchangeResultRunnable) {
        this.resultRunnable = exchangeResultRunnable;
    }

    @Override
    public final void run() {
        TemplateJsCallback.openExchangedTemplate(this.resultRunnable.jsCallback, this.resultRunnable.resultJson);
    }
}
