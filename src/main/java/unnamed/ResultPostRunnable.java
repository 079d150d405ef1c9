/*
 * Posted by ResultTask after the roaming records have been merged ahead of the local items. On the
 * UI thread it picks one of three branches from mStatus and needsRefresh, and every branch clears
 * needsRefresh so the special flags apply to one update only. The branches differ only in the last
 * two arguments to setSearchFileItemList: true,true after the first load-more click, true,false
 * when needsRefresh is set with mStatus 0, and false,false otherwise. Each branch then dismisses
 * progress, sets pull-to-load per tab, picks the empty-state text and refreshes.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.main.common.viewcontrols.LoadMoreListView;

import java.util.List;

final class ResultPostRunnable implements Runnable {
	
	/** 任务 */
	final ResultTask task;
	
	ResultPostRunnable(ResultTask task) {
		this.task = task;
	}

    @Override
    public final void run() {
            RoamingListController controller = task.callback.adapter.controller;
            KCustomFileListView view = task.callback.view;
            List items = task.callback.items;
            boolean forceLoad = task.callback.forceLoad;
			// The keyword comes from the controller at run time, so it reflects the latest
			// dispatchLoad rather than the one that started this query.
			String currentKeyword = controller.currentKeyword;
            boolean searching = task.callback.searching;

            // Example trace: with mStatus 0, a load-more click sets needsRefresh and mStatus 1, so
            // the next result lands here and clears needsRefresh. A second click finds mStatus
            // already 1 and leaves needsRefresh false, so its result lands in the final branch
            // instead.
            if (controller.mStatus == 1 && controller.needsRefresh) {
                controller.needsRefresh = false;
                // Each branch has its own try block. An exception ends that branch's remaining
                // steps silently, but needsRefresh is already cleared.
                try {
                    DialogUtil.dismissProgress(controller.host.getActivity());
                    view.setSearchFileItemList(items, currentKeyword, searching, new LoadMoreClickListener(controller), true, true);
                    // mStatus is checked again after the list is set. With items, pull-to-load
                    // turns on for each tab not marked pull-load-disabled; with none, it turns off
                    // on every tab.
                    if (controller.mStatus == 1) {
                        if (items.size() == 0) {
                            int i = 0;
							
                            while (i < ListViewConfig.tabs.length) {
                                ((LoadMoreListView) controller.host.getFileListViews().get(i).getListView()).setPullLoadEnable(false);
                                i++;
                            }
                        } else {
                            int i = 0;
                            while (i < ListViewConfig.tabs.length) {
                                // The loop indexes getFileListViews up to
                                // ListViewConfig.tabs.length - 1, so that list must be at least as
                                // long.
                                KCustomFileListView listView = controller.host.getFileListViews().get(i);

                                if (!listView.isPullLoadDisabled()) {
                                    ((LoadMoreListView) listView.getListView()).setPullLoadEnable(true);
                                }
                                i++;
                            }
                        }
                    } else if (controller.mStatus == 0) {
                        int i = 0;
						
                        while (i < ListViewConfig.tabs.length) {
                            ((LoadMoreListView) controller.host.getFileListViews().get(i)
								.getListView()).setPullLoadEnable(false);
                            i++;
                        }
                    }
                    // An empty list here means neither roaming nor local items remained after the
                    // merge. Forced or search loads show not-found, with recover only in search;
                    // other loads show the tips and hide recover.
                    if (items.size() == 0) {
                        view.setNoFilesTextVisibility(View.VISIBLE);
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
                    // refreshList is called only when the current storage maps to tab 0; the
                    // notice and current-view refresh follow regardless.
                    if (FileBrowserHost.toTabIndex(StorageUtil.getCurrentStorage()) == 0) {
                        view.refreshList();
                    }
                    view.notifyDataSetChanged();
                    if (view.equals(controller.host.getCurrentView())) {
                        view.refreshCurrentView();
                    }
                } catch (Exception ignored) {
                }
            } else if (controller.mStatus == 0 && controller.needsRefresh) {
                // Reached when needsRefresh is still set while mStatus is 0. The flag is cleared
                // and the list is set with true,false.
                controller.needsRefresh = false;
                try {
                    DialogUtil.dismissProgress(controller.host.getActivity());
                    view.setSearchFileItemList(items, currentKeyword, searching, new LoadMoreClickListener(controller), true, false);
                    // The per-tab handling mirrors the first branch. With mStatus still 0,
                    // pull-to-load is turned off on all tabs.
                    if (controller.mStatus == 1) {
                        if (items.size() == 0) {
                            int i = 0;
							
                            while (i < ListViewConfig.tabs.length) {
                                ((LoadMoreListView) controller.host.getFileListViews().get(i).getListView()).setPullLoadEnable(false);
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
					
                    // The empty-state choice is the same as in the other branches: not-found for
                    // forced or search loads, with recover visible only in search, and tips with
                    // recover hidden otherwise.
                    if (items.size() == 0) {
                        view.setNoFilesTextVisibility(View.VISIBLE);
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
                    // As in the first branch, tab 0 storage triggers refreshList before the
                    // general notice and current-view refresh.
                    if (FileBrowserHost.toTabIndex(StorageUtil.getCurrentStorage()) == 0) {
                        view.refreshList();
                    }
                    view.notifyDataSetChanged();
                    if (view.equals(controller.host.getCurrentView())) {
                        view.refreshCurrentView();
                    }
                } catch (Exception ignored) {
                }
            } else {
                // The default branch covers every other combination, including mStatus 1 after the
                // first refresh, and clears needsRefresh even when it was already false.
                controller.needsRefresh = false;
                try {
                    DialogUtil.dismissProgress(controller.host.getActivity());
                    // Both trailing flags are false here, the same call the other post runnables
                    // make for a plain list update.
                    view.setSearchFileItemList(items, currentKeyword, searching, new LoadMoreClickListener(controller), false, false);
					
                    // mStatus 1 sets pull-to-load from the list size and each tab's
                    // pull-load-disabled mark; mStatus 0 disables it on all tabs.
                    if (controller.mStatus == 1) {
                        if (items.size() == 0) {
                            int i = 0;
							
                            while (i < ListViewConfig.tabs.length) {
                                ((LoadMoreListView) controller.host.getFileListViews().get(i)
									.getListView()).setPullLoadEnable(false);
                                i++;
                            }
                        } 
						else {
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
					
                    // With no items, the no-files text is shown and its wording depends on
                    // forceLoad and searching, as in the branches above.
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
                    // Only the view the host is currently showing gets refreshCurrentView.
                    if (view.equals(controller.host.getCurrentView())) {
                        view.refreshCurrentView();
                    }
                } catch (Exception ignored) {
                }
            }
    }
}
