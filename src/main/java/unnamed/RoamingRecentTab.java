/*
 * Builds the recent-documents tab view: it supplies its layouts, a lazily created
 * HistoryRecordListAdapter, and a tips bar used as the list header. The tips bar is inflated in
 * the constructor, so that setTipsBarVisible and getPopularizeContainer can reach its views from
 * the start. Tapping the bar forwards to the record listener, and tapping its close image hides
 * the bar.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

public final class RoamingRecentTab extends RecordTabBase {
    
    /**
     * Root of the inflated stub. tipsBar and tipsCloseImage are children found inside it.
     */
    private View tipsBarView;
    private View tipsCloseImage;
    private View tipsBar;
    private LinearLayout popularizeContainer;
    
    private HistoryRecordListAdapter recentRecordAdapter;
    
    public RoamingRecentTab(Context context, RecordListener optionsListener) {
        super(context, optionsListener);
        ensureTipsBar();
    }

    @Override
    public int getTabLayoutId() {
        return R.layout.pad_home_qing_roaming_tab;
    }

    @Override
    public int getImportLayoutId() {
        return R.layout.pad_home_qing_roaming_import_process_stub;
    }

    @Override
    public void hideTipsBar() {
        setTipsBarVisible(false);
    }

    @Override
    public void setTipsBarVisible(boolean visible) {
        // Needs tipsBar, which the constructor has already built through ensureTipsBar.
        tipsBar.setVisibility(toVisibility(visible));
    }

    @Override
    protected RecordListAdapter getRecordListView() {
        // Built once and reused, so every call returns the same adapter.
        if (recentRecordAdapter == null) {
            recentRecordAdapter = new HistoryRecordListAdapter(mContext, getListConfig(),
                    getRefreshCallback());
        }
        return recentRecordAdapter;
    }

    private View ensureTipsBar() {
        // Inflates only on the first call, so the constructor and addListHeader share one view.
        // The null parent leaves layout parameters to the list when the view is added as a header.
        if (tipsBarView == null) {
            tipsBarView = mInflater.
                    inflate(R.layout.pad_home_qing_roaming_tips_bar_stub, null);
            tipsBar = tipsBarView.findViewById(R.id.tips_bar);

            tipsCloseImage = tipsBarView.findViewById(R.id.tips_bar_close_image);

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // One listener serves both views, and they are told apart by id.
                    switch (v.getId()) {
                    case R.id.tips_bar:
                        recordListener.onRoamingTipClick();
                        break;
                    case R.id.tips_bar_close_image:
                        setTipsBarVisible(false);
                        break;
                    }
                }
            };
            tipsBar.setOnClickListener(listener);
            tipsCloseImage.setOnClickListener(listener);
        }
        return tipsBarView;
    }

    @Override
    protected void addListHeader() {
        getListView().addHeaderView(ensureTipsBar());
    }

    public LinearLayout getPopularizeContainer() {
        // Looked up inside the tips bar, which the constructor has already inflated, and cached
        // after the first lookup.
        if (popularizeContainer == null) {
            popularizeContainer = (LinearLayout) tipsBarView.findViewById(R.id.popularize_container);
        }
        return popularizeContainer;
    }
}
