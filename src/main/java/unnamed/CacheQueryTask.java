/*
 * Runs on a background thread after CacheQueryDispatch hands it over. It turns the dispatched tab
 * index into a file-type filter on the shared RoamingListController, then asks AppRuntime's
 * dataStore for matching roaming records through a QueryCallback that wraps the ResultCallback
 * built by ListenerAdapter. The controller's timerScheduled and fetchFinished flags are shared
 * with FetchTimeoutTask and ResultCallback, which together arm, settle and clear a five-second
 * fetch timeout.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Timer;

final class CacheQueryTask implements Runnable {

	/** 分发器 */
    final CacheQueryDispatch dispatch;
	
	/**
	 * 构造函数
	 *
	 * @param dispatch 分发器
	 */
	CacheQueryTask(CacheQueryDispatch dispatch) {
		this.dispatch = dispatch;
	}

    @Override
    public final void run() {
        RoamingListController controller = dispatch.adapter.controller;
		RoamingListController other = dispatch.adapter.controller;
		String filterType = null;
		
		// Tab 0 joins the lists used by tabs 1 to 6. Any index outside 0 to 6 leaves filterType
		// null, and that null is stored on the controller and passed to the query.
		if (dispatch.tabIndex == 0) {
			filterType = "wps,wpt,doc,dot,docx,dotx,docm,dotm,rtf,"
				+ "ppt,pot,pps,dps,dpt,pptx,potx,ppsx,pptm,potm,ppsm,"
				+ "et,ett,xls,xlsx,xlt,xltx,csv,xlsm,xltm,xlsb,pdf,"
				+ "txt,xml,htm,html,log,lrc,c,cpp,h,asm,s,java,asp,bat,bas,prg,cmd";
        } 
		else  {
			if (dispatch.tabIndex == 1) {
				filterType = "wps,wpt,doc,dot,docx,dotx,docm,dotm,rtf";
			} 
			else {
				if (dispatch.tabIndex == 2) {
					filterType = "ppt,pot,pps,dps,dpt,pptx,potx,ppsx,pptm,potm,ppsm";
				} 
				else {
					if (dispatch.tabIndex == 3) {
						filterType = "et,ett,xls,xlsx,xlt,xltx,csv,xlsm,xltm,xlsb";
					} 
					else  {
						if (dispatch.tabIndex == 4) {
							filterType = "pdf";
						} 
						else {
							if (dispatch.tabIndex == 5) {
								filterType = "txt";
							} 
							else {
								if (dispatch.tabIndex == 6) {
									filterType = "xml,htm,html,log,lrc,c,cpp,h,asm,s,java,asp,bat,bas,prg,cmd";
								}
							}
						}
					}
				}
			}
		}
		
		controller.fileTypeFilter = filterType;
        // The keyword is read again here because a later dispatchLoad first resets currentKeyword
        // to null. With no keyword, no query is made and no timeout is armed.
        if (!TextUtils.isEmpty(dispatch.adapter.controller.currentKeyword)) {
			AppRuntime appRuntime = AppRuntime.getInstance();
			String keyword = dispatch.adapter.controller.currentKeyword; 
			String fileTypeFilter = dispatch.adapter.controller.fileTypeFilter;
			// The query gets begin -1, end 0 and the current pageLimit, so after two load-more
			// clicks the limit sent is 44.
			Long begin = -1L;
			Long end = 0L;
			Long limit = dispatch.adapter.controller.pageLimit;
			LoadCallback callback = dispatch.callback;
            appRuntime.dataStore.query(keyword, fileTypeFilter, begin, 
				end, limit, appRuntime.new QueryCallback(callback, 
					new AppRuntime.RoamingTypeToken(appRuntime).getType()));

			// Only one timeout can be pending: timerScheduled blocks re-arming until
			// FetchTimeoutTask clears it. fetchFinished is reset so that a result arriving within
			// 5000 ms suppresses the failure toast.
			if (!dispatch.adapter.controller.timerScheduled) {
                dispatch.adapter.controller.fetchFinished = false;
                dispatch.adapter.controller.timerScheduled = true;
                dispatch.adapter.controller.refreshTimer = 
					new Timer();
                dispatch.adapter.controller.refreshTimer.schedule(new FetchTimeoutTask(this), 5000L);
            }
        }
    }
}
