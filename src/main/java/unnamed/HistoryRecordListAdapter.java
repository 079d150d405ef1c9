/*
 * Supplies the history list's row layout, ordering and view binding to RecordListAdapter as
 * override hooks. Rows get size, extension and source text views, and a progress bar tinted with
 * the home upload color.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import java.util.Comparator;

public final class HistoryRecordListAdapter extends RecordListAdapter {

    public HistoryRecordListAdapter(Context context, RecordListConfig listConfig,
            Runnable callback) {
        super(context, listConfig, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pad_home_record_listview_item;
    }

    @Override
    protected Comparator<RoamingFileData> createComparator() {
        return getRecordComparator();
    }

    @Override
    protected RecordViewHolder bindViews(View view, RecordViewHolder holder) {
        holder.sizeView = (TextView) view.findViewById(R.id.history_record_item_size);
        holder.extView = (TextView) view.findViewById(R.id.history_record_item_ext);
        holder.comeFromView = (TextView) view.findViewById(R.id.history_record_item_come_from);
        // The progress bar is read from the holder as given, so this relies on the base class
        // having filled progressView before it calls bindViews.
        holder.progressView.setForegroundColor(mContext.getResources().getColor(
                R.color.home_upload_file_progress_foreground_color));
        return holder;
    }
}
