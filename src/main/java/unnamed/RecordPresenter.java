/*
 * Fills a record tab from record queries and turns handler messages from any thread into tab
 * updates on the main thread. A reload either runs the tab's refresh callback or queries records
 * up to now, and loadCallback hands the answer to the tab and then to onRecordsLoaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a roaming record tab: queries records, fills the tab, and shows or hides its empty view on
 * handler messages 1 and 2 (empty) and 4 (records).
 */
public abstract class RecordPresenter {
    protected final Context mContext;
    protected RecordTabBase recordTab;
    protected final RecentRecordLoader recordApi = RecentRecordLoader.getInstance();
    /**
     * Bound to the main looper, so messages may be sent from any thread; arg1 of message 3 is the
     * upload percent.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 2) {
                getRecordTab().showEmpty(true);
            } else if (msg.what == 4) {
                getRecordTab().showEmpty(false);
            } else if (msg.what == 3) {
                getRecordTab().showUploadProgress(msg.arg1);
            } else if (msg.what == 5) {
                // Message 5 ends an upload: 100 hides the import view, then the tab's refresh
                // fetches the list again.
                getRecordTab().showUploadProgress(100);
                reload(true, true, false);
            }
        }
    };

    /** Answer of the first, local-only query. */
    protected final LoadCallback<ArrayList<RoamingFileData>> loadCallback = new LoadCallback<ArrayList<RoamingFileData>>() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onResult(final ArrayList<RoamingFileData> result) {
            // The list is replaced before subclasses see it, so onRecordsLoaded can read the tab's
            // new rows.
            RecordTabBase.runOnMain(() -> {
                getRecordTab().setList(result);
                onRecordsLoaded(result);
            });
        }

        @Override
        public void onError(int code, String errorMessage) {
            // Status 2 is the offline or failed line.
            getStatusView().setStatus(2);
        }
    };

    public RecordPresenter(Activity activity) {
        mContext = activity;
    }

    protected abstract void onTabSelected(int position);

    protected abstract void onSelectionChanged(int selectedOptionId, int selections);

    public abstract void onRecordsLoaded(List<RoamingFileData> records);

    protected abstract void loadRecords(boolean localOnly, long fromTime, int offset, int count,
            LoadCallback<ArrayList<RoamingFileData>> callback);

    public abstract RecordTabBase getRecordTab();

    public Handler getHandler() {
        return handler;
    }

    public RecordStatusView getStatusView() {
        return getRecordTab().getStatusView();
    }

    /** Shows loading, then reloads. */
    public void refresh(boolean localOnly, boolean needFresh, boolean more) {
        // Marking the tab as loading first keeps scrolling from asking for more rows meanwhile.
        getRecordTab().setLoading(true);
        reload(localOnly, needFresh, more);
    }

    /** needFresh asks the server (when online) through the tab's refresh; else the records at hand are shown. */
    public void reload(boolean localOnly, boolean needFresh, boolean more) {
        if (needFresh) {
            getRecordTab().getRefreshCallback().run();
        } else {
            // Starts at offset 0 from the current time, asking for at most QingConstants.maxItems
            // records.
            loadRecords(localOnly, System.currentTimeMillis(), 0, QingConstants.maxItems, loadCallback);
        }
    }
}
