/*
 * Handles the load-more button. The first click from any other status shows progress and sets
 * needsRefresh. Every click then sets mStatus to 1, widens pageLimit by pageStep (4, 24, 44 with
 * the defaults) and re-dispatches an OnFresh load.
 */
package unnamed;

import android.view.View;

/**
 * 分批加载按钮点击事件监听器
 */
final class LoadMoreClickListener implements View.OnClickListener {

	/** 控制器 */
	final RoamingListController controller;
	
	LoadMoreClickListener(RoamingListController controller) {
		this.controller = controller;
	}

    @Override
    public final void onClick(View view) {
        if (controller.mStatus != 1) {
            DialogUtil.showProgress(controller.host.getActivity());
            controller.needsRefresh = true;
        }
		
        controller.mStatus = 1;
        controller.pageLimit = controller.pageLimit + controller.pageStep;
        ListStateManager.getInstance().resetLoadState();
        EventDispatcher.getInstance().dispatch(ListActionHandler.ListAction.OnFresh, ListStateManager.getInstance().getLoadArgs());
    }
}
