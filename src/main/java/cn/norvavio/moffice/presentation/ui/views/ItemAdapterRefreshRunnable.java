/*
 * Runnable that calls notifyDataSetChanged on the held adapter when it runs, so a data refresh can
 * be queued and performed later.
 */
package cn.norvavio.moffice.presentation.ui.views;

final class ItemAdapterRefreshRunnable implements Runnable {
	final ActionHelper.ItemAdapter adapter;

    ItemAdapterRefreshRunnable(ActionHelper.ItemAdapter itemAdapter) {
        this.adapter = itemAdapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
