/*
 * Builds the starred-documents tab view: it supplies its own layout and lazily builds one
 * SpreadsheetHistoryAdapter that every later getRecordListView call reuses.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.R;

public final class RoamingStarTab extends RecordTabBase {
    private SpreadsheetHistoryAdapter starRecordAdapter;
    public RoamingStarTab(Context context, RecordListener recordListener) {
        super(context, recordListener);
    }
    
    @Override
    public int getTabLayoutId() {
        return R.layout.pad_home_qing_roaming_star_tab;
    }
    
    @Override
    protected RecordListAdapter getRecordListView() {
        if (starRecordAdapter == null) {
            // Created with the base class's list config and refresh callback.
            starRecordAdapter = new SpreadsheetHistoryAdapter(mContext, getListConfig(), getRefreshCallback());
        }
        return starRecordAdapter;
    }
}
