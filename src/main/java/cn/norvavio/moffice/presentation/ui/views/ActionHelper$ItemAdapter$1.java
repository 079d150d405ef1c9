/*
 * Runnable that calls notifyDataSetChanged on the held adapter when it runs, so a data refresh can
 * be queued and performed later.
 */
package cn.norvavio.moffice.presentation.ui.views;

final class ActionHelper$ItemAdapter$1 implements Runnable {
	final ActionHelper.ItemAdapter adapter;

    ActionHelper$ItemAdapter$1(ActionHelper.ItemAdapter itemAdapter) {
        this.adapter = itemAdapter;
    }

    @Override
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
