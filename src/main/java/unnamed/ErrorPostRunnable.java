/*
 * Posted by ResultCallback.onError after the roaming query fails, to show the local items that
 * callback kept. onError has already emptied them when mStatus is 1 and the activity is valid. It
 * reads the view, flags and item list from the callback and the keyword from the controller at run
 * time. It then dismisses progress, sets the list, sets pull-to-load per tab, chooses the
 * empty-state text and refreshes.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.main.common.viewcontrols.LoadMoreListView;

import java.util.List;

final class ErrorPostRunnable implements Runnable {

	/** 回调处理器 */
	final ResultCallback callback;
	
	/**
	 * 构造函数
	 *
	 * @param callback 回调
	 */
	ErrorPostRunnable(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * 执行运行
	 */
    @Override
    public final void run() {
            RoamingListController controller = callback.adapter.controller;
            KCustomFileListView view = callback.view;
            List items = callback.items;
            boolean forceLoad = callback.forceLoad;
            String currentKeyword = controller.currentKeyword;
            boolean searching = callback.searching;

            // Any exception inside the block ends the update quietly. A failure in one tab's list
            // view therefore also leaves the empty-state text and the refresh undone.
            try {
                DialogUtil.dismissProgress(controller.host.getActivity());
                view.setSearchFileItemList(items, currentKeyword, searching, new LoadMoreClickListener(controller), false, false);
                // Example: after a load-more click (mStatus 1) with three local items left, every
                // tab whose list view is not pull-load-disabled gets pull-to-load on. With zero
                // items, all tabs get it off.
                if (controller.mStatus == 1) {
					if (items.size() == 0) {
                        for (int i = 0; i < ListViewConfig.tabs.length; i++) {
                            ((LoadMoreListView) controller.host.getFileListViews().get(i).getListView()).setPullLoadEnable(false);
                        }
                    } 
					else {
                        for (int i = 0; i < ListViewConfig.tabs.length; i++) {
                            KCustomFileListView listView = controller.host.getFileListViews().get(i);

                            if (!listView.isPullLoadDisabled()) {
                                ((LoadMoreListView) listView.getListView()).setPullLoadEnable(true);
                            }
                        }
                    }
                } else if (controller.mStatus == 0) {
                    for (int i = 0; i < ListViewConfig.tabs.length; i++) {
                        ((LoadMoreListView) controller.host.getFileListViews().get(i).getListView()).setPullLoadEnable(false);
                    }
                }
                if (items.size() == 0) {
                    view.setNoFilesTextVisibility(View.VISIBLE);
                    // The recover control is shown only for a search with no results. A forced
                    // non-search load with no results shows the not-found text but leaves recover
                    // as it was.
                    if (forceLoad || searching) {
                        view.setTextResId(R.string.documentmanager_searchnotfound);
                        if (searching) {
                            view.setNoFilesRecoverVisibility(View.VISIBLE);
                        }
                    } else {
                        view.setTextResId(R.string.documentmanager_searching_tips);
                        view.setNoFilesRecoverVisibility(View.GONE);
                    }
                }
                if (FileBrowserHost.toTabIndex(StorageUtil.getCurrentStorage()) == 0) {
                    view.refreshList();
                }
                view.notifyDataSetChanged();
                // notifyDataSetChanged runs for whichever tab was loaded, while refreshCurrentView
                // is limited to the view the host currently shows.
                if (view.equals(controller.host.getCurrentView())) {
                    view.refreshCurrentView();
                }
            } catch (Exception ignored) {
            }
        
    }
}
