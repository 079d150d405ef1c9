/*
 * Drives the recent-documents roaming tab. The first getRecordTab call builds a RoamingRecentTab
 * and starts a local-only query, and the inner RecentRoamingListener handles clicks, refresh,
 * paging and upload requests. Query callbacks post their work through BackgroundTask before they
 * touch the tab or status view. onRecordsLoaded turns each loaded list into a numbered handler
 * message, checking the recent-file cache when the list is empty. Uploads report rounded
 * percentage progress through the same handler.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import cn.norvavio.moffice.OfficeApp;

import java.util.ArrayList;
import java.util.List;

public final class RoamingRecentPresenter extends RecordPresenter {
    public RoamingDocObserver docObserver;
    /**
     * Created lazily the first time an empty list arrives, then reused for later empty lists.
     */
    private RecentFileCache recentFileCache;

    public RoamingRecentPresenter(Activity activity) {
        super(activity);
        // getRecordTab() builds the tab and starts its first query if no tab exists yet, so the
        // store can be bound to the tab's popularize container. The instanceof check guards the
        // cast.
        if (getRecordTab() instanceof RoamingRecentTab) {
            RoamingRecentTab recentTab = (RoamingRecentTab) getRecordTab();
            RecentFileStore.getInstance(this.mContext).bind(recentTab.getPopularizeContainer());
        }
    }
    
    /**
     * Tab and selection changes need no handling for this tab.
     */
    @Override
    protected void onTabSelected(int position) {
    }

    @Override
    protected void onSelectionChanged(int selectedOptionId, int selections) {
    }

    /**
     * Null lists are ignored. An empty list sends message 1 or 2 only when the local "recent"
     * cache reports nothing cached, choosing 1 when RecordCenter holds no records at all and 2
     * otherwise. An empty list with cached data sends nothing, and any non-empty list sends 4.
     */
    @Override
    public void onRecordsLoaded(List<RoamingFileData> records) {
        if (records == null) return;
        
        final int count = records.size();
        
        if (count == 0) {
            // 查看最近打开文档的本很缓存中是否有数据
            if (recentFileCache == null) {
                recentFileCache = RecentFileCache.getInstance(this.mContext);
            }
            boolean cached = recentFileCache.isCached("recent");
            if (!cached) {
                if (RecordCenter.getInstance().getRecordCount() == 0) {
                    getHandler().sendEmptyMessage(1);
                } else {
                    getHandler().sendEmptyMessage(2);
                }
            }
        } else if (count > 0) {
            getHandler().sendEmptyMessage(4);
        }
    }

    @Override
    protected void loadRecords(boolean localOnly, long fromTime, int offset, int count,
            LoadCallback<ArrayList<RoamingFileData>> callback) {
        // Queries from QingConstants.lastSyncTime at offset 0 with the requested count, whatever
        // fromTime and offset are passed in. It goes through RecentRecordLoader rather than
        // recordApi.
        RecentRecordLoader.getInstance().queryRecords(localOnly, QingConstants.lastSyncTime, 0, count, callback);
    }

    @Override
    public RecordTabBase getRecordTab() {
        // Built only once. The first call also fires a local-only query (first argument true) for
        // maxItems records, and its results arrive through the base class's loadCallback.
        if (recordTab == null) {
            recordTab = new RoamingRecentTab(mContext, new RecentRoamingListener());
            long lastSyncTime = QingConstants.lastSyncTime;

            recordApi.queryRecords(true, lastSyncTime, 0, QingConstants.maxItems, loadCallback);
        }
        return recordTab;
    }

    public void clearRecentRecords() {
        // Clears only the "recent" entry in RecentFileStore; the list the tab is showing is not
        // changed here.
        RecentFileStore.getInstance(this.mContext).clearRecords("recent");
    }

    /**
     * Handles list interactions for the recent tab. As an inner class it reaches the presenter's
     * recordApi, handler, tab and status view directly.
     */
    final class RecentRoamingListener extends RecordListener {
        
        private RecentRoamingListener() { }

        /**
         * Hides the tips bar, then dispatches a RECENT_ACTION request for the record. When the
         * action reports back, the tab handles the result and gets a runnable that reloads with
         * (true, true, false). Returning true marks the long click as consumed.
         */
        @Override
        public boolean onItemLongClick(RoamingFileData record) {
            getRecordTab().setTipsBarVisible(false);
            ActionRequest request = ActionDispatcher
                    .createRequest(ActionType.RECENT_ACTION, record);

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
            getRecordTab().setTipsBarVisible(false);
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
            long lastSyncTime = QingConstants.lastSyncTime;
            // Queries only local data when the network is down, otherwise remotely, from
            // lastSyncTime at offset 0 for maxItems records.
            final boolean localOnly = !NetworkUtil.isNetworkConnected(mContext);
            recordApi.queryRecords(localOnly, lastSyncTime, 0, QingConstants.maxItems,
                    new LoadCallback() {

                        @Override
                        public void onSuccess() {
                            BackgroundTask.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Status 2 follows an offline refresh and status 1 an online
                                    // one. finishLoading runs in both cases to end the refresh
                                    // indicator.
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
                        public void onResult(Object records) {
                            // Unchecked cast: the raw LoadCallback hands back an Object, which
                            // must be an ArrayList of RoamingFileData.
                            final ArrayList<RoamingFileData> list = (ArrayList<RoamingFileData>) records;
                            BackgroundTask.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The tab's list is replaced first, then onRecordsLoaded picks
                                    // the empty or non-empty message for that same list.
                                    getRecordTab().setList(list);
                                    onRecordsLoaded(list);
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
                                        // Every other error code sets status 2, the same status an
                                        // offline refresh shows, and loading is still finished
                                        // below.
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
            // The offset argument is not used. The page is bounded by the first and last times of
            // the records already shown, as computed by RecordPaging, and asks for maxItems
            // entries.
            int maxItems = QingConstants.maxItems;
            long firstTime = RecordPaging.getFirstTime(getRecordTab().getRecords());
            long lastTime = RecordPaging.getLastTime(getRecordTab().getRecords());
            final boolean localOnly = !NetworkUtil.isNetworkConnected(mContext);
            recordApi.queryRecords(localOnly, firstTime, lastTime, maxItems, new LoadCallback() {
                // Kept on the callback so the posted runnable reads the value that onResult
                // computed.
                private boolean hasMore = false;

                @Override
                public void onSuccess() {
                }

                @Override
                public void onResult(Object result) {
                    final ArrayList<RoamingFileData> moreData = (ArrayList<RoamingFileData>) result;
                    if (moreData != null) {
                        // A full page means more may follow. For example, if maxItems were 20, a
                        // page counted at 20 keeps paging on and one counted at 12 turns it off.
                        // The count comes from RecordPaging.countItems, not from size().
                        hasMore = RecordPaging.countItems(moreData) >= QingConstants.maxItems;
                        BackgroundTask.post(new Runnable() {

                            @Override
                            public void run() {
                                getRecordTab().appendList(moreData);
                                getRecordTab().setHasMore(hasMore);
                            }
                        }, false);

                        // An empty page fetched while offline also shows status 3.
                        if (moreData != null && moreData.size() == 0 && localOnly) {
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
                    // Any load-more error shows status 3 and keeps hasMore true.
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

        @Override
        public void onUploadStart() {
            // Message.obtain(getHandler()) sets the target, so sendToTarget delivers to the
            // presenter's handler. Progress starts at 0 before the uploader runs on AsyncExecutor.
            Message message = Message.obtain(getHandler());
            message.what = 3;
            message.arg1 = 0;
            message.sendToTarget();

            AsyncExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    new RecordUploader(mContext, new RecordUploader.UploadProgressListener() {
                        @Override
                        public void onProgress(int progress, int total) {
                            Message message = Message.obtain(getHandler());
                            message.what = 3;
                            // Rounded to a whole percentage: progress 3 of total 8 gives 300 / 8 =
                            // 37.5, which rounds to 38.
                            message.arg1 = Math.round(progress * 100.0f / (float) total);
                            message.sendToTarget();
                        }

                        @Override
                        public void onFinish() {
                            // Message 5 signals the end of the upload to the same handler that
                            // received the progress messages.
                            getHandler().sendEmptyMessage(5);
                        }
                    }).start();
                }
            });
        }

        @Override
        public void onRoamingTipClick() {
            // Logs the "roaming_tipclick" statistics event before opening the roaming page.
            OfficeApp.getInstance().getStatistics().trackEvent("roaming_tipclick");
            DropboxUtil.openRoamingPage(mContext);
        }

  
    }
}
