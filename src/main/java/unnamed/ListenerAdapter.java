/*
 * Receives load requests from ListLoadDispatcher and, per tab, loads local file items through a
 * type filter and an optional keyword, then decides whether to query roaming records. With roaming
 * enabled, a network and a valid activity, a search on the active tab goes through a debounced
 * CacheQueryDispatch whose results arrive in ResultCallback. Other cases post ListUpdateRunnable,
 * or ListUpdateFallbackRunnable when roaming is unavailable, with local items only. All shared
 * state lives on the RoamingListController: currentKeyword, mStatus, mHandler and mRunnable.
 */
package unnamed;

import android.text.TextUtils;

import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.local.filebrowser.model.LocalFileNode;

import java.util.HashSet;
import java.util.List;

/**
 *
 * 监听器适配器
 *
 */
final class ListenerAdapter implements ListLoadDispatcher.LoadCallback {
	/** 主控制器引用 */
    final RoamingListController controller;

    ListenerAdapter(RoamingListController controller) {
        this.controller = controller;
    }

	/**
	 * 分发加载请求到指定列表
	 *
	 * @param activeTab 当前激活Tab
	 * @param loadTab 要加载的Tab
	 * @param fileListId 加载参数
	 * @param forceLoad 是否强制加载
	 */
    private void dispatchLoad(int activeTab, int loadTab, int fileListId, boolean forceLoad) {
        // A tab that is not available is skipped on a normal load. A forced load still skips it
        // when its tab state is nonzero and its list already holds files.
        if (!ListStateManager.isTabAvailable(fileListId, loadTab)) {
            if (!forceLoad) {
                return;
            }
            if (ListStateManager.getInstance().getTabState(loadTab) != 0 
					&& controller.host.getFileListViews().get(loadTab).getFileCount() != 0) {
                return;
            }
        }

		// The keyword is cleared first, so it stays non-null only when the host mode is 6 or 8 and
		// the host returns a keyword. CacheQueryTask and the post runnables read this field later.
		controller.currentKeyword = null;
		int mode = controller.host.getBrowserState().modeSource.getMode();
		boolean searchMode = mode == 6 || mode == 8;
        if (searchMode) {
            controller.currentKeyword = controller.host.getSearchKeyword();
            searchMode = controller.currentKeyword != null && controller.currentKeyword.length() > 0;
        }

		KCustomFileListView listView = controller.host.getFileListViews().get(loadTab);
		HashSet<String> fileTypeFilter = ListStateManager.getInstance().getFileTypeSet(loadTab);
		final List<FileItem> fileItems;
		
        if (searchMode) {
            fileItems = listView.loadFileItems(FileFilterFactory.create(fileTypeFilter,
                    controller.currentKeyword, null, null));
        } else {
            fileItems = listView.loadFileItems(FileFilterFactory.create(fileTypeFilter));
        }
		
        // The roaming branch needs all three: roaming enabled, a connected network and a valid
        // activity. Failing any one posts the local-only fallback.
        if (AppRuntime.getInstance().isRoamingEnabled() && 
				NetworkUtil.isConnected(controller.host.getActivity())
				&& DeviceUtil.isActivityValid(controller.host.getActivity())) {
            // Only a keyword search on the active tab queries roaming records. A tab loaded in the
            // background, or a non-search load, shows local items at once.
            if (TextUtils.isEmpty(controller.currentKeyword) 
					|| activeTab != loadTab) {
                if (fileItems != null && fileItems.size() > 0) {
                    FileItem fileItem = fileItems.get(0);
					
                    if (fileItem instanceof LocalFileNode) {
                        ((LocalFileNode) fileItem).isLocalFileHead = true;
                    }
                }

                // With mStatus 1 the local items are emptied before display.
                if (controller.mStatus == 1) {
					fileItems.clear();
				}
				
                listView.post(new ListUpdateRunnable(this, listView, fileItems, forceLoad, searchMode));
            } 
			else {
                LoadCallback callback = new ResultCallback(this, 
						fileItems, listView,  forceLoad, searchMode);

                // Removing the pending dispatch and posting a new one 200 ms later means that
                // rapid requests, such as typed keystrokes, leave only the last query to run.
                if (controller.mRunnable != null) {
					controller.mHandler.removeCallbacks(controller.mRunnable);
				}
				
                controller.mRunnable = new CacheQueryDispatch(this, loadTab, callback);
                controller.mHandler.postDelayed(controller.mRunnable, 200);
            }
        } 
		else {
            if (fileItems != null && fileItems.size() > 0) {
                FileItem fileItem = fileItems.get(0);

                if (fileItem instanceof LocalFileNode) {
                    ((LocalFileNode) fileItem).isLocalFileHead = true;
                }
            }

            if (controller.mStatus == 1 
					&& DeviceUtil.isActivityValid(controller.host.getActivity())) {
				fileItems.clear();
			}
		
            listView.post(new ListUpdateFallbackRunnable(this, listView, 
					fileItems, forceLoad, searchMode));
        }
    }

	/**
	 * 加载请求实现
	 *
	 * @param type 事件类型
	 * @param loadTab 加载参数
	 * @param forceLoad 是否强制加载
	 */
    @Override
    public final void onLoadRequested(ListActionHandler.ListAction type, int loadTab, boolean forceLoad) {
        try {
            // activeTab serves as both the active and the loaded tab here, and the incoming
            // loadTab is passed on as the fileListId checked by isTabAvailable.
            int activeTab = FileBrowserHost.toTabIndex(StorageUtil.getCurrentStorage());
			dispatchLoad(activeTab, activeTab, loadTab, forceLoad);

            // When roaming is off or offline, each other tab that shows zero files is also loaded,
            // through the fallback path. An exception in any dispatch ends the loop silently.
            if (!AppRuntime.getInstance().isRoamingEnabled() 
					|| !NetworkUtil.isConnected(controller.host.getActivity())) {
                int i = 0;
				
                while (i < ListViewConfig.tabs.length) {
                    if (i != activeTab && 
							controller.host.getFileListViews().get(i).getFileCount() == 0) {
                        dispatchLoad(activeTab, i, loadTab, forceLoad);
                    }
                    i++;
                }
            }
        } catch (Exception e) {
        }
    }
}
