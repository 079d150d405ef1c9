/*
 * Row hooks for the starred list. It shares the history row layout and the base record comparator,
 * binds size and source text views but no extension view, and tints the progress bar with the
 * spreadsheet upload color.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import java.util.Comparator;

public final class SpreadsheetHistoryAdapter extends RecordListAdapter {

    public SpreadsheetHistoryAdapter(Context context, RecordListConfig listConfig,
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
        // extView is left as the holder had it, since this adapter never looks it up.
        holder.sizeView = (TextView) view.findViewById(R.id.history_record_item_size);
        holder.comeFromView = (TextView) view.findViewById(R.id.history_record_item_come_from);
        holder.progressView.setForegroundColor(mContext.getResources().getColor(
                R.color.public_upload_file_progress_foreground_color_spreadsheet));
        return holder;
    }
}
