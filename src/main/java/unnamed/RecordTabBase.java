package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A roaming record tab: a status line over a list of records. Its list changes may come from any thread; they
 * are applied on the main thread.
 */
public abstract class RecordTabBase {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final RecordListener recordListener;
    private ListView listView;
    private TextView emptyView;
    private RecordStatusView statusView;
    private View importView;
    private boolean hasMore;
    private boolean loading;

    public RecordTabBase(Context context, RecordListener recordListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.recordListener = recordListener;
    }

    public abstract int getTabLayoutId();

    protected abstract RecordListAdapter getRecordListView();

    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public ViewGroup createView() {
        ViewGroup root = (ViewGroup) mInflater.inflate(getTabLayoutId(), null);
        statusView = new RecordStatusView(new TextView(mContext));
        root.addView(statusView.view);
        emptyView = new TextView(mContext);
        emptyView.setText(R.string.roaming_list_empty);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        if (getImportLayoutId() != 0) {
            importView = mInflater.inflate(getImportLayoutId(), root, false);
            importView.setVisibility(View.GONE);
            root.addView(importView);
        }
        listView = new ListView(mContext);
        addListHeader();
        root.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(getRecordListView());
        listView.setOnItemClickListener((parent, view, position, id) ->
                recordListener.onItemClick(getRecordListView().getItem(position - listView.getHeaderViewsCount())));
        listView.setOnItemLongClickListener((parent, view, position, id) ->
                recordListener.onItemLongClick(getRecordListView().getItem(position - listView.getHeaderViewsCount())));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (hasMore && !loading && total > 0 && first + visible >= total) {
                    loading = true;
                    recordListener.onLoadMore(total);
                }
            }
        });
        return root;
    }

    /** Layout shown while documents are sent to the roaming service; 0 for none. */
    public int getImportLayoutId() {
        return 0;
    }

    /** Tabs without a tips bar have nothing to hide. */
    public void hideTipsBar() {
    }

    public void setTipsBarVisible(boolean visible) {
    }

    /** Views above the list; none by default. */
    protected void addListHeader() {
    }

    protected int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    public void onHidden() {
        hideTipsBar();
    }

    /** Local mode: only the records on this device are shown, and the status line says so. */
    public void setLocalMode(boolean local) {
        if (local) {
            statusView.setStatus(2);
        }
    }

    /** Upload progress in percent; 100 or more hides the import view. */
    void showUploadProgress(final int percent) {
        runOnMain(() -> {
            if (importView != null) {
                importView.setVisibility(toVisibility(percent < 100));
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public RecordStatusView getStatusView() {
        return statusView;
    }

    /** Empty view for an empty list. */
    void showEmpty(final boolean empty) {
        runOnMain(() -> emptyView.setVisibility(empty ? View.VISIBLE : View.GONE));
    }

    protected RecordListConfig getListConfig() {
        return new RecordListConfig(true);
    }

    /** Asks the listener for a fresh list. */
    protected Runnable getRefreshCallback() {
        return recordListener::onRefresh;
    }

    public List<RoamingFileData> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(getRecordListView().getRecords()));
    }

    public int getRecordCount() {
        return getRecordListView().getCount();
    }

    public void setList(final List<RoamingFileData> list) {
        runOnMain(() -> getRecordListView().setRecords(list, false));
    }

    public void appendList(final List<RoamingFileData> list) {
        runOnMain(() -> {
            getRecordListView().setRecords(list, true);
            loading = false;
        });
    }

    public void setHasMore(boolean more) {
        hasMore = more;
        loading = false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void finishLoading() {
        loading = false;
    }

    /** A record the roaming layer added (id, name); the progress and status are shown by the upload bar. */
    public void addRecord(String fileId, String name, int progress, int status) {
        RoamingFileData d = new RoamingFileData();
        d.fileId = fileId;
        d.name = name;
        d.modifyDate = System.currentTimeMillis();
        addRecord(d);
    }

    public void addRecord(final RoamingFileData record) {
        runOnMain(() -> getRecordListView().setRecords(Collections.singletonList(record), true));
    }

    public void removeRecord(final RoamingFileData record) {
        runOnMain(() -> getRecordListView().remove(record.fileId));
    }

    /** Renames or moves a listed record. */
    public void updateRecord(final String fileId, final String name, final String path) {
        runOnMain(() -> {
            int i = getRecordListView().indexOf(fileId);
            if (i >= 0) {
                RoamingFileData d = getRecordListView().getItem(i);
                d.name = name;
                d.path = path;
                getRecordListView().notifyDataSetChanged();
            }
        });
    }

    /** A done action runs the reload; a failed one says so in the status line. */
    public void handleActionResult(ActionCallbackHost.ActionResult result, Bundle data, ActionRequest request,
            Runnable reload) {
        if (result == ActionCallbackHost.ActionResult.DONE) {
            reload.run();
        } else {
            statusView.setStatus(2);
        }
    }
}
