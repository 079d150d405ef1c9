/*
 * Keeps a record tab's rows, merged by file id and sorted by the comparator a subclass supplies,
 * and builds each row view. setRecords and remove change the list and notify the ListView, which
 * then reads rows through getCount, getItem and getView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Rows of a record tab, kept in the order of the subclass's comparator. */
public abstract class RecordListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final RecordListConfig listConfig;
    private final List<RoamingFileData> records = new ArrayList<>();
    /**
     * Made by createComparator on the first setRecords and reused after that.
     */
    private Comparator<RoamingFileData> comparator;

    public RecordListAdapter(Context context, RecordListConfig listConfig, Runnable callback) {
        mContext = context;
        this.listConfig = listConfig;
    }

    protected abstract int getLayoutId();

    protected abstract Comparator<RoamingFileData> createComparator();

    protected abstract RecordViewHolder bindViews(View view, RecordViewHolder holder);

    /** By time, newest first unless the list config says otherwise. */
    protected Comparator<RoamingFileData> getRecordComparator() {
        // With newestFirst the raw time order is reversed, so times 100, 300, 200 list as 300,
        // 200, 100.
        Comparator<RoamingFileData> byTime = (a, b) -> Long.compare(a.modifyDate, b.modifyDate);
        return listConfig.newestFirst ? Collections.reverseOrder(byTime) : byTime;
    }

    List<RoamingFileData> getRecords() {
        return records;
    }

    /**
     * Without append the list is emptied first; each incoming record replaces the one with its
     * file id or is added, and the whole list is then re-sorted.
     */
    void setRecords(List<RoamingFileData> list, boolean append) {
        if (!append) {
            records.clear();
        }
        for (RoamingFileData r : list) {
            int i = indexOf(r.fileId);
            if (i >= 0) {
                records.set(i, r);
            } else {
                records.add(r);
            }
        }
        if (comparator == null) {
            comparator = createComparator();
        }
        Collections.sort(records, comparator);
        notifyDataSetChanged();
    }

    void remove(String fileId) {
        int i = indexOf(fileId);
        if (i >= 0) {
            records.remove(i);
            notifyDataSetChanged();
        }
    }

    /**
     * Listed records with a null file id never match, so records without an id are always added,
     * never replaced.
     */
    int indexOf(String fileId) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).fileId != null && records.get(i).fileId.equals(fileId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RoamingFileData getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when sorting moves a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            // Only a new row view gets a holder; bindViews must return one with sizeView and
            // comeFromView set, since recycled views read it back from the tag below.
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
            holder = new RecordViewHolder();
            holder.nameView = convertView.findViewById(R.id.history_record_item_name);
            holder.progressView = new RecordProgressView(mContext);
            holder.progressView.setVisibility(View.GONE);
            ((LinearLayout) convertView).addView(holder.progressView);
            convertView.setTag(bindViews(convertView, holder));
        }
        holder = (RecordViewHolder) convertView.getTag();
        RoamingFileData r = getItem(position);
        holder.nameView.setText(r.name);
        if (holder.extView != null) {
            // The extension is the text after the last dot, upper-cased: "report.docx" gives DOCX,
            // a name without a dot gives an empty label.
            int dot = r.name == null ? -1 : r.name.lastIndexOf('.');
            holder.extView.setText(dot < 0 ? "" : r.name.substring(dot + 1).toUpperCase());
        }
        // Despite its name, sizeView shows the modify time in the default date and time format.
        holder.sizeView.setText(DateFormat.getDateTimeInstance().format(new Date(r.modifyDate)));
        holder.comeFromView.setText(r.path);
        return convertView;
    }
}
