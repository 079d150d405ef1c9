package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import unnamed.FileListViewListener;

/**
 * A list of the entries of one folder. The folder comes from the refresh callback (onRefresh) or
 * is set directly (setCurrentItem, then refresh); a click goes to the listener.
 */
public class KCustomFileListView extends FrameLayout {
    public interface RefreshDataCallback {
        FileItem getRefreshItem();
    }

    private final ListView listView;
    private final Adapter adapter = new Adapter();
    private RefreshDataCallback refreshCallback;
    private FileListViewListener listener;
    private FileItem current;
    private FileItem[] entries = new FileItem[0];
    private String[] filterTypes;

    public KCustomFileListView(Context context) {
        this(context, null);
    }

    public KCustomFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onItemClick(entries[position], 0);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRefreshDataCallback(RefreshDataCallback callback) {
        refreshCallback = callback;
    }

    public void setCustomFileListViewListener(FileListViewListener l) {
        listener = l;
    }

    public ListView getListView() {
        return listView;
    }

    public void setCurrentItem(FileItem item) {
        current = item;
    }

    /** Asks the callback for the folder to show, then lists it. */
    public void onRefresh() {
        if (refreshCallback != null) current = refreshCallback.getRefreshItem();
        refresh();
    }

    /** Lists the current folder anew. */
    public void refresh() {
        FileItem[] l = current == null ? null : current.list();
        entries = l == null ? new FileItem[0] : filter(l);
        adapter.notifyDataSetChanged();
    }

    /** Only files with one of these extensions (any case) are listed; folders always are. null lists all. */
    public void setFilterTypes(String[] types) {
        filterTypes = types;
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    private FileItem[] filter(FileItem[] l) {
        if (filterTypes == null) return l;
        java.util.List<FileItem> kept = new java.util.ArrayList<>();
        for (FileItem f : l) {
            String ext = unnamed.FileExtensions.getExtension(f.getName());
            for (String t : filterTypes) {
                if (f.isDirectory() || ext.equalsIgnoreCase(t)) {
                    kept.add(f);
                    break;
                }
            }
        }
        return kept.toArray(new FileItem[0]);
    }

    public void resetScroll(int position, int offset) {
        listView.setSelectionFromTop(position, offset);
    }

    private class Adapter extends BaseAdapter {
        public int getCount() {
            return entries.length;
        }

        public Object getItem(int position) {
            return entries[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) v = LayoutInflater.from(getContext()).inflate(R.layout.tv_home_customfilelist_item, parent, false);
            FileItem item = entries[position];
            ((TextView) v.findViewById(R.id.fb_filename_text)).setText(item.getName());
            TextView date = (TextView) v.findViewById(R.id.fb_file_last_modified_date_text);
            date.setText(DateFormat.getDateFormat(getContext()).format(item.getModifyDate()));
            ((ImageView) v.findViewById(R.id.fb_file_icon)).setImageResource(item.isDirectory()
                    ? R.drawable.shell_folder_icon : R.drawable.shell_file_icon);
            v.findViewById(R.id.fb_file_enter_arrow_icon).setVisibility(item.isDirectory() ? View.VISIBLE : View.GONE);
            return v;
        }
    }
}
