/*
 * Drives the starred-documents roaming tab and keeps its own paging offset in RoamingStarListener.
 * Creating the tab starts a local query from the current time. Refresh resets the offset and
 * reloads the whole list, while load-more moves the offset forward one page at a time. Results are
 * posted through BackgroundTask before the tab or status view is touched, and onRecordsLoaded maps
 * empty and non-empty lists to handler messages 1 and 4.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import cn.norvavio.moffice.OfficeApp;

import java.util.ArrayList;
import java.util.List;

public final class RoamingStarPresenter extends RecordPresenter {
    public RoamingStarRegistrar starRegistrar;

    public RoamingStarPresenter(Activity activity) {
        super(activity);
    }
    
    /**
     * Selection and tab changes need no handling for this tab.
     */
    @Override
    protected void onSelectionChanged(int selectedOptionId, int selections) {
    }

    @Override
    protected void onTabSelected(int position) {
    }

    @Override
    public void onRecordsLoaded(List<RoamingFileData> records) {
        // Null lists are ignored. No cache is consulted, so an empty list always sends 1 and a
        // non-empty one sends 4.
        if (records == null) return;

        final int count = records.size();
        if (count == 0) {
            getHandler().sendEmptyMessage(1);
        } else if (count > 0) {
            getHandler().sendEmptyMessage(4);
        }
    }

    @Override
    protected void loadRecords(boolean localOnly, long fromTime, int offset, int count,
            LoadCallback<ArrayList<RoamingFileData>> callback) {
        // Passes on the caller's localOnly, fromTime and count, but always offset 0 and a trailing
        // 0, to the six-argument query.
        recordApi.queryRecords(localOnly, fromTime, 0, count, 0, callback);
    }

    @Override
    public RecordTabBase getRecordTab() {
        // Built only once. The first call queries locally (true) from System.currentTimeMillis()
        // for maxItems records, and results return through the base class's loadCallback.
        if (recordTab == null) {
            recordTab = new RoamingStarTab(mContext, new RoamingStarListener());
            recordApi.queryRecords(true, System.currentTimeMillis(), 0, QingConstants.maxItems, 0,
                    loadCallback);
        }
        return recordTab;
    }
    
    final class RoamingStarListener extends RecordListener {
        /**
         * Start offset of the last page loaded. It is reset to 0 on refresh and moved forward only
         * when a load-more query reports success.
         */
        int loadedOffset = 0;
        
        private RoamingStarListener() { }
        /**
         * Dispatches a STAR_ACTION request without hiding any tips bar first. The action result
         * goes to the tab with a runnable that reloads with (true, true, false), and returning
         * true consumes the long click.
         */
        @Override
        public boolean onItemLongClick(RoamingFileData record) {

            ActionRequest request = ActionDispatcher
                    .createRequest(ActionType.STAR_ACTION, record);

            ActionCallbackHost.ActionCallback callback = new
                    ActionCallbackHost.ActionCallback() {

                        @Override
                        public void onActionResult(ActionCallbackHost.ActionResult result, Bundle data,
                                                   ActionRequest request) {

                            Runnable runnable = new Runnable() {

                                @Override
                                public void run() {
                                    reload(true, true, false);
                                }
                            };
                            getRecordTab().handleActionResult(result, data, request, runnable);
                        }
                    };
            ActionDispatcher.dispatch(mContext, request, callback);
            return true;

        }

        @Override
        public void onItemClick(RoamingFileData record) {
            // The app-wide open-mode flag picks which of the two RecordOpener paths opens the
            // record.
            if (OfficeApp.getInstance().isOpenInWpsMode()) {
                RecordOpener.getInstance().openInWps(mContext, record);
            } else {
                RecordOpener.getInstance().openDefault(mContext, record);
            }
        }

        @Override
        public void onRefresh() {
            final boolean localOnly = !NetworkUtil.isNetworkConnected(mContext);
            // Queries from time -1 at offset 0 for maxItems records, using only local data when
            // offline.
            recordApi.queryRecords(localOnly, -1, 0, QingConstants.maxItems, 0, new LoadCallback() {

                @Override
                public void onSuccess() {
                    // A successful refresh starts paging over, so the next load-more asks for
                    // offset maxItems.
                    loadedOffset = 0;
                    BackgroundTask.post(new Runnable() {

                        @Override
                        public void run() {
                            if (localOnly) {
                                getStatusView().setStatus(2);
                            } else {
                                getStatusView().setStatus(1);
                            }
                            getRecordTab().finishLoading();
                        }
                    }, false);
                }

                @Override
                public void onResult(Object result) {
                    final ArrayList<RoamingFileData> moreData = (ArrayList<RoamingFileData>) result;
                    BackgroundTask.post(new Runnable() {

                        @Override
                        public void run() {
                            // A null result is skipped inside the posted runnable, so the current
                            // list stays on screen.
                            if (moreData != null) {
                                getRecordTab().setList(moreData);
                                onRecordsLoaded(moreData);
                            }
                        }
                    }, false);
                }

                @Override
                public void onError(int code, String errorMessage) {
                    BackgroundTask.post(new Runnable() {

                        @Override
                        public void run() {
                            switch (code) {
                                // these codes leave the status view unchanged
                                case -21:
                                case -13:
                                case -2:
                                    break;
                                // Any other error code shows status 2, and loading is still
                                // finished below.
                                default:
                                    getStatusView().setStatus(2);
                                    break;
                            }
                            getRecordTab().finishLoading();
                        }
                    }, false);
                }

            });
        }

        @Override
        public void onLoadMore(int offset) {
            // The offset argument is not used. The next page starts one page past loadedOffset:
            // with maxItems of 20, say, the first load-more asks for offset 20 and, after success,
            // the second asks for 40.
            final int useOffset = loadedOffset + QingConstants.maxItems;
            final boolean localOnly = !NetworkUtil.isNetworkConnected(mContext);
            // The last record time from RecordPaging goes in as the fifth query argument, and
            // QingConstants.lastTrafficUsed as the time argument.
            long roamingInfo = RecordPaging.getLastTime(getRecordTab().getRecords());
            recordApi.queryRecords(localOnly, QingConstants.lastTrafficUsed, useOffset,
                    QingConstants.maxItems, roamingInfo,
                    new LoadCallback() {
                        @Override
                        public void onSuccess() {
                            // Committed only on success, so after a failed page the next load-more
                            // asks for the same offset again.
                            loadedOffset = useOffset;
                        }

                        @Override
                        public void onResult(Object result) {
                            final ArrayList<RoamingFileData> moreData = (ArrayList<RoamingFileData>) result;
                            if (moreData != null) {
                                // A full page keeps paging on. The page is measured by size(),
                                // where the recent tab uses RecordPaging.countItems.
                                final boolean hasMore = moreData.size() >= QingConstants.maxItems;
                                BackgroundTask.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        getRecordTab().appendList(moreData);
                                        getRecordTab().setHasMore(hasMore);
                                    }

                                }, false);

                                // An empty page fetched while offline also shows status 3.
                                if (moreData != null && moreData.size() == 0
                                        && localOnly) {
                                    BackgroundTask.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            getStatusView().setStatus(3);
                                        }

                                    }, false);
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            // Any error shows status 3 and keeps hasMore true, and loadedOffset is
                            // left as it was.
                            BackgroundTask.post(new Runnable() {

                                @Override
                                public void run() {
                                    getStatusView().setStatus(3);
                                    getRecordTab().setHasMore(true);
                                }
                            }, false);
                        }
                    });
        }
    }
}
