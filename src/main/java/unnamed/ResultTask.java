/*
 * Runs on a background task started by ResultCallback.onResult and merges the returned roaming
 * records with the local items held by that callback. Named records become RoamingAndFileNode
 * objects, are sorted by the list view, get head and end markers, and are inserted at the front of
 * the item list. The UI refresh is then posted to the view as ResultPostRunnable, or as
 * EmptyPostRunnable when no records came back.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.common.viewcontrols.LoadMoreListView;
import cn.norvavio.moffice.main.local.filebrowser.model.LocalFileNode;
import cn.norvavio.moffice.main.local.filebrowser.model.RoamingAndFileNode;

import java.util.ArrayList;
import java.util.List;

final class ResultTask implements Runnable {
	
    /** 回调 */
	final ResultCallback callback;
	
    /** 加载到的漫游记录 */
	final ArrayList loaded;

	ResultTask(ResultCallback callback, ArrayList loaded) {
		this.callback = callback;
		this.loaded = loaded;
	}

    @Override
    public final void run() {
            if (loaded != null && loaded.size() > 0) {
                List<RoamingAndFileNode> converted = new ArrayList<>();

                for (int i = 0; i < loaded.size(); i++) {
                    // Records with a null name are dropped, so the sorted list can be shorter than
                    // loaded.
                    if (((RoamingFileData) loaded.get(i)).name != null) {
                        converted.add(new RoamingAndFileNode((RoamingFileData) loaded.get(i)));
                    }
                }

                List sorted = callback.view.sortRoamingFiles(converted);
                for (int i = 0; i < sorted.size(); i++) {
                    if (i == 0) {
                        ((RoamingAndFileNode) sorted.get(i)).isRoamingFileHead = true;
                    }
                    // The end marker goes on index i only when i is the last index of loaded,
                    // equals pageLimit - 1, and mStatus is not 1. Example: pageLimit 4, four named
                    // records and mStatus 0 mark index 3 if sorting keeps four entries. One
                    // nameless record leaves three entries and no marker.
                    if (i == loaded.size() - 1 
							&& i == callback.adapter.controller.pageLimit - 1
							&& callback.adapter.controller.mStatus != 1) {
                        ((RoamingAndFileNode) sorted.get(i)).isRoamingFileEnd = true;
                    }
                }
                if (callback.items != null && callback.items.size() > 0) {
                    FileItem fileItem = (FileItem) callback.items.get(0);
                    if (fileItem instanceof LocalFileNode) {
                        ((LocalFileNode) fileItem).isLocalFileHead = true;
                    }
                }

                // After a load-more click the local items are dropped and the list's load-more
                // state is reset, so only roaming records remain.
                if (callback.adapter.controller.mStatus == 1) {
                    callback.items.clear();
                    ((LoadMoreListView) callback.view.getListView()).resetLoadMore();
                }

                if (callback.items != null) {
					// Inserting at index 0 puts the roaming records before any local items.
					callback.items.addAll(0, sorted);
				}
				
                callback.view.post(new ResultPostRunnable(this));
            } else {
                if (callback.items != null && callback.items.size() > 0) {
                    FileItem fileItem = (FileItem) callback.items.get(0);
                    if (fileItem instanceof LocalFileNode) {
                        ((LocalFileNode) fileItem).isLocalFileHead = true;
                    }
                }
                // With no records and mStatus 1 the list is emptied, so EmptyPostRunnable shows
                // the empty-state text.
                if (callback.adapter.controller.mStatus == 1) {
					callback.items.clear();
				}
				
                callback.view.post(new EmptyPostRunnable(this));
            }
    }
}
