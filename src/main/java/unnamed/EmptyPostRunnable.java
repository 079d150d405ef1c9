/*
 * Posted to the list view by ResultTask when the roaming query returned no records. It redraws the
 * tab with only the local items kept in the ResultCallback. On the UI thread it dismisses the
 * progress dialog and hands the items and keyword to the view. It then sets pull-to-load on every
 * tab from mStatus, picks the empty-list text from the forceLoad and searching flags, and
 * refreshes the view.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.main.common.viewcontrols.LoadMoreListView;

import java.util.List;

final class EmptyPostRunnable implements Runnable {
	
	/** 任务 */
	final ResultTask task;
	
	EmptyPostRunnable(ResultTask task) {
		this.task = task;
	}

    @Override
    public final void run() {
            RoamingListController controller = task.callback.adapter.controller;
            KCustomFileListView view = task.callback.view;
            List items = task.callback.items;
            boolean forceLoad = task.callback.forceLoad;
            boolean searching = task.callback.searching;
			String currentKeyword = controller.currentKeyword;
            // Every step runs inside one try block. An exception at any point, such as a tab index
            // past the end of getFileListViews, silently skips all the steps after it.
            try {
                DialogUtil.dismissProgress(controller.host.getActivity());
                view.setSearchFileItemList(items, currentKeyword, 
					searching, new LoadMoreClickListener(controller), false, false);
                // With mStatus 1, an empty list turns pull-to-load off on all tabs, while a
                // non-empty one turns it on for tabs not marked pull-load-disabled. With mStatus 0
                // it is turned off everywhere, and any other value leaves the tabs unchanged.
                if (controller.mStatus == 1) {
                    if (items.size() == 0) {
                        int i = 0;
						
                        while (i < ListViewConfig.tabs.length) {
                            ((LoadMoreListView) controller.host.getFileListViews().get(i)
								.getListView()).setPullLoadEnable(false);
                            i++;
                        }
                    } else {
                        int i = 0;
                        while (i < ListViewConfig.tabs.length) {
                            KCustomFileListView listView = controller.host.getFileListViews().get(i);

                            if (!listView.isPullLoadDisabled()) {
                                ((LoadMoreListView) listView.getListView()).setPullLoadEnable(true);
                            }
                            i++;
                        }
                    }
                } 
				else if (controller.mStatus == 0) {
                    int i = 0;
					
                    while (i < ListViewConfig.tabs.length) {
                        ((LoadMoreListView) controller.host.getFileListViews().get(i)
							.getListView()).setPullLoadEnable(false);
                        i++;
                    }
                }
                // For an empty list, forceLoad or searching shows the not-found text, and the
                // recover control appears only when searching. Otherwise the searching tips show
                // and recover is hidden. A non-empty list leaves these views as they were.
                if (items.size() == 0) {
                    view.setNoFilesTextVisibility(View.VISIBLE);
                    if (forceLoad || searching) {
                        view.setTextResId(R.string.documentmanager_searchnotfound);
                        if (searching) {
                            view.setNoFilesRecoverVisibility(View.VISIBLE);
                        }
                    } 
					else {
                        view.setTextResId(R.string.documentmanager_searching_tips);
                        view.setNoFilesRecoverVisibility(View.GONE);
                    }
                }
                // refreshList runs only when the current storage maps to tab 0. The data-set
                // notice always runs, and refreshCurrentView runs only for the view the host is
                // showing.
                if (FileBrowserHost.toTabIndex(StorageUtil.getCurrentStorage()) == 0) {
                    view.refreshList();
                }
                view.notifyDataSetChanged();
                if (view.equals(controller.host.getCurrentView())) {
                    view.refreshCurrentView();
                }
            } catch (Exception ignored) {
            }
    }
}
