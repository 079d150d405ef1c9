/*
 * Carries the local items, list view and flags from ListenerAdapter.dispatchLoad to the outcome of
 * the roaming query. onResult hands the records to a background ResultTask, and onError restores
 * the local view through ErrorPostRunnable. Both onError and onSuccess set fetchFinished, so
 * FetchTimeoutTask shows no failure toast.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.local.filebrowser.model.LocalFileNode;

import java.util.ArrayList;
import java.util.List;

final class ResultCallback extends LoadCallback {

	/** 适配器引用 */
	final ListenerAdapter adapter;
	
    /** 文件项列表 */
	final List items;

	/** 文件列表视图 */
	final KCustomFileListView view;

	/** 是否强制加载 */
	final boolean forceLoad;

	/** 是否搜索模式 */
	final boolean searching;

	/**
	 * 构造函数
	 *
	 * @param adapter 适配器
	 * @param items 文件项列表
	 * @param view 文件列表视图
	 * @param forceLoad 是否强制加载
	 * @param searching 是否搜索模式
	 */
    ResultCallback(ListenerAdapter adapter, List items, KCustomFileListView view, 
			final boolean forceLoad, boolean searching) {
        this.adapter = adapter;
        this.items = items;
        this.view = view;
        this.forceLoad = forceLoad;
        this.searching = searching;
    }

	/**
	 * 加载错误回调
	 *
	 * @param errorCode 错误码
	 * @param message 错误信息
	 */
    @Override
    public final void onError(int errorCode, String message) {
        adapter.controller.fetchFinished = true;
		DialogUtil.dismissProgress(adapter.controller.host.getActivity());
		
        // The first local node is marked as head of the local section before the list is shown.
        if (items != null && items.size() > 0 ) {
            FileItem fileItem = (FileItem) items.get(0);
			
            if (fileItem instanceof LocalFileNode) {
                ((LocalFileNode) fileItem).isLocalFileHead = true;
            }
        }

        // With mStatus 1 and a valid activity the local items are emptied, so after a load-more
        // click the error view shows none of them.
        if (adapter.controller.mStatus == 1 && DeviceUtil.isActivityValid(adapter.controller.host.getActivity())) {
			items.clear();
		}
		
        view.post(new ErrorPostRunnable(this));
    }

	/**
	 * 加载成功回调
	 */
    @Override
    public final void onSuccess()  {
        DialogUtil.dismissProgress(adapter.controller.host.getActivity());
        adapter.controller.fetchFinished = true;
    }

    @Override
    public final void onResult(Object result) {
        // The result must be an ArrayList or the cast throws. Merging and sorting run on a
        // background task, not on the callback's thread.
        ArrayList<RoamingFileData> fileDataList = (ArrayList<RoamingFileData>) result;
        BackgroundTask.execute(new ResultTask(this, fileDataList), false);
    }
}
