/*
 * Fires on the Timer's thread five seconds after CacheQueryTask arms it. It shows the
 * fetch-failure toast unless ResultCallback has already set fetchFinished.
 */
package unnamed;

import cn.norvavio.moffice.R;

import java.util.TimerTask;

final class FetchTimeoutTask extends TimerTask {

	/** 任务 */
    final CacheQueryTask task;
	
	FetchTimeoutTask(CacheQueryTask task) {
		this.task = task;
	}

    @Override
    public final void run() {
        RoamingListController controller = task.dispatch.adapter.controller;
		
        if (!controller.fetchFinished)  {
            
			ToastUtil.show(controller.host.getActivity(), 
						controller.host.getActivity().getString(
						R.string.documentmanager_qing_documentroam_filelist_records_fetch_fail), 200);
        }
		
        // Clearing the flag lets the next CacheQueryTask arm a new timer.
        controller.timerScheduled = false;
    }
}
