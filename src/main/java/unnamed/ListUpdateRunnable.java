/*
 * Posted by ListenerAdapter.dispatchLoad when roaming is on and online but no roaming query is
 * due: either there is no search keyword or the tab is not the active one. It displays the local
 * items directly; dispatchLoad has already marked the first local node as head and emptied the
 * list when mStatus is 1. On the UI thread it dismisses progress, sets the list, sets pull-to-load
 * per tab, chooses the empty-state text and refreshes.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.main.common.viewcontrols.LoadMoreListView;

import java.util.List;

final class ListUpdateRunnable implements Runnable {

	/** 适配器引用 */
	final ListenerAdapter adapter;
	
    /** 设置视图 */
	final KCustomFileListView view;

	/** 文件项列表 */
	final List items;

	/** 是否强制加载 */
	final boolean forceLoad;

	/** 是否搜索模式 */
	final boolean searching;
	
	/**
	 * 构造函数
	 *
	 * @param adapter 适配器
	 * @param view 视图
	 * @param items 文件项列表
	 * @param forceLoad 是否强制加载
	 * @param searching 是否搜索模式
	 */
	ListUpdateRunnable(ListenerAdapter adapter, final KCustomFileListView view, 
			final List items, boolean forceLoad, boolean searching) {
		this.adapter = adapter;
		this.view = view;
		this.items = items;
		this.forceLoad = forceLoad;
		this.searching = searching;
	}

    @Override
    public final void run() {
		RoamingListController controller = adapter.controller;
		KCustomFileListView view = this.view;
        List items = this.items;
        boolean forceLoad =  this.forceLoad;
        boolean searching = this.searching;
		// Reading currentKeyword at run time means the value may differ from the one dispatchLoad
		// used to choose this path.
		String currentKeyword = controller.currentKeyword;
        try {
            DialogUtil.dismissProgress(controller.host.getActivity());
            // Each update gets a fresh LoadMoreClickListener. Every click on it raises pageLimit
            // by pageStep, for example from 4 to 24.
            view.setSearchFileItemList(items, currentKeyword, searching, 
							new LoadMoreClickListener(controller), false, false);
            // mStatus 1 with no items turns pull-to-load off on every tab, and with items turns it
            // on except where a tab is pull-load-disabled. mStatus 0 turns it off everywhere, and
            // other values change nothing.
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
			else  {
				if (controller.mStatus == 0) {
					int i = 0;
					
					while (i < ListViewConfig.tabs.length) {
						((LoadMoreListView) controller.host.getFileListViews().get(i)
						.getListView()).setPullLoadEnable(false);
						i++;
					}
				}
			}
			
            // Only an empty list changes the no-files views. Forced or search loads get the
            // not-found text, and only a search also reveals recover.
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
			
            if (FileBrowserHost.toTabIndex(StorageUtil.getCurrentStorage()) == 0) {
                view.refreshList();
            }
			
            view.notifyDataSetChanged();
			
            // The view the host is showing is redrawn in full; other tabs only get the data-set
            // notice.
            if (view.equals(controller.host.getCurrentView())) {
                view.refreshCurrentView();
            }
        } catch (Exception ignored) {
        }
    }
}
