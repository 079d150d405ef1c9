/*
 * Shows one folder's entries, or a search result list, in a load-more list and hands clicks to the
 * listener. The entries array is the single source for both the adapter and clicks. refresh
 * rebuilds it from the search items when set, and otherwise from the current folder filtered by
 * extension; onRefresh first asks the callback which folder to show. setCurrentItem,
 * setSearchFileItemList and the recover text switch between folder and search mode. An empty-list
 * message and the recover text are created on first use and laid over the list.
 */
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
import cn.norvavio.moffice.main.common.viewcontrols.LoadMoreListView;
import unnamed.FileFilterFactory;
import unnamed.FileListViewListener;

/**
 * A list of the entries of one folder. The folder comes from the refresh callback (onRefresh) or
 * is set directly (setCurrentItem, then refresh); a click goes to the listener.
 */
public class KCustomFileListView extends FrameLayout {
    public interface RefreshDataCallback {
        FileItem getRefreshItem();
    }

    /**
     * Built as a LoadMoreListView; setSearchFileItemList casts it back to reach its load-more
     * controls.
     */
    private final ListView listView;
    private final Adapter adapter = new Adapter();
    private RefreshDataCallback refreshCallback;
    private FileListViewListener listener;
    private FileItem current;
    /**
     * What the adapter shows and what clicks index into; never null, since refresh replaces it
     * with an empty array when there is nothing to list.
     */
    private FileItem[] entries = new FileItem[0];
    private String[] filterTypes;
    /** The entries of a search (instead of the current folder's), or null. */
    private java.util.List<FileItem> searchItems;
    /**
     * Kept from the last search list; only isPullLoadDisabled reads it back.
     */
    private boolean pullLoadDisabled;
    private TextView noFilesText;
    private TextView noFilesRecover;

    public KCustomFileListView(Context context) {
        this(context, null);
    }

    public KCustomFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new LoadMoreListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes entries directly; the second argument is always 0 here.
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

    /**
     * Clears search mode so that the next refresh lists this folder; nothing is redrawn until
     * refresh runs.
     */
    public void setCurrentItem(FileItem item) {
        current = item;
        searchItems = null;
    }

    /** Asks the callback for the folder to show, then lists it. */
    public void onRefresh() {
        // A null from the callback leaves no folder, and refresh then shows an empty list.
        if (refreshCallback != null) current = refreshCallback.getRefreshItem();
        refresh();
    }

    /** Lists the current folder anew. */
    public void refresh() {
        // A search list takes precedence over the folder, and the extension filter is not applied
        // to it.
        if (searchItems != null) {
            entries = searchItems.toArray(new FileItem[0]);
        } else {
            FileItem[] l = current == null ? null : current.list();
            // A missing folder and a null result from list() both give an empty array.
            entries = l == null ? new FileItem[0] : filter(l);
        }
        adapter.notifyDataSetChanged();
    }

    // --- search lists (the roaming list controller) ---

    /**
     * Shows items (found for keyword, or the list of a tab) instead of the current folder; the list's load-more
     * row runs loadMore. pullLoadDisabled keeps the row away; scrollToTop shows the list from its start.
     */
    @SuppressWarnings("unchecked")
    public void setSearchFileItemList(java.util.List items, String keyword, boolean searching, View.OnClickListener loadMore,
            boolean pullLoadDisabled, boolean scrollToTop) {
        // The ArrayList copy means later changes to the caller's list do not change what refresh
        // shows.
        searchItems = new java.util.ArrayList<FileItem>(items);
        this.pullLoadDisabled = pullLoadDisabled;
        ((LoadMoreListView) listView).setLoadMoreListener(loadMore);
        ((LoadMoreListView) listView).setPullLoadEnable(!pullLoadDisabled);
        // An empty result shows the message. The recover text is only hidden here when there are
        // items, never shown.
        setNoFilesTextVisibility(items.isEmpty() ? VISIBLE : GONE);
        if (!items.isEmpty()) setNoFilesRecoverVisibility(GONE);
        refresh();
        // This comes after refresh so that the new entries are already in place.
        if (scrollToTop) listView.setSelection(0);
    }

    public boolean isPullLoadDisabled() {
        return pullLoadDisabled;
    }

    /** How many entries the list shows. */
    public int getFileCount() {
        return entries.length;
    }

    /**
     * Created on first use, hidden, and centred over the list; it stays in place for later calls.
     */
    private TextView noFilesText() {
        if (noFilesText == null) {
            noFilesText = new TextView(getContext());
            noFilesText.setId(R.id.shell2_no_files);
            noFilesText.setGravity(android.view.Gravity.CENTER);
            noFilesText.setVisibility(GONE);
            addView(noFilesText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
        return noFilesText;
    }

    /** The text shown when the list is empty. */
    public void setNoFilesTextVisibility(int visibility) {
        noFilesText().setVisibility(visibility);
    }

    public void setTextResId(int resId) {
        noFilesText().setText(resId);
    }

    /** Under an empty search: the way back to all files (leaves the search). */
    public void setNoFilesRecoverVisibility(int visibility) {
        // Created on first use and anchored to the bottom; a tap on it ends search mode.
        if (noFilesRecover == null) {
            noFilesRecover = new TextView(getContext());
            noFilesRecover.setId(R.id.shell2_no_files_recover);
            noFilesRecover.setText(R.string.shell2_show_all);
            noFilesRecover.setGravity(android.view.Gravity.CENTER);
            noFilesRecover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the search before refresh makes the list fall back to the current
                    // folder's filtered entries.
                    searchItems = null;
                    noFilesRecover.setVisibility(GONE);
                    noFilesText().setVisibility(GONE);
                    refresh();
                }
            });
            addView(noFilesRecover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.BOTTOM));
        }
        noFilesRecover.setVisibility(visibility);
    }

    /** Redraws the entries as they are. */
    public void refreshList() {
        // Unlike refresh, this does not rebuild entries.
        adapter.notifyDataSetChanged();
    }

    /** Redraws the rows on screen. */
    public void refreshCurrentView() {
        // invalidateViews rebinds the visible rows without any change of data.
        listView.invalidateViews();
    }

    /** The files under the current folder (all levels) that the filter takes, newest first. */
    public java.util.List<FileItem> loadFileItems(FileFilterFactory.Filter filter) {
        java.util.List<FileItem> found = new java.util.ArrayList<>();
        if (current != null) collect(current, filter, found, 0);
        // Comparing b with a puts the newest first.
        java.util.Collections.sort(found, (a, b) -> Long.compare(b.getModifyDate(), a.getModifyDate()));
        return found;
    }

    private static void collect(FileItem folder, FileFilterFactory.Filter filter, java.util.List<FileItem> out, int depth) {
        FileItem[] children = folder.list();
        // The current folder is depth 0, so a folder nine levels below it is not opened; an
        // unreadable folder (null list) is skipped.
        if (children == null || depth > 8) return;
        for (FileItem c : children) {
            if (c.isDirectory()) {
                collect(c, filter, out, depth + 1);
            } else if (filter.accept(c)) {
                out.add(c);
            }
        }
    }

    /** Roaming documents newest first. */
    public java.util.List sortRoamingFiles(java.util.List<? extends FileItem> items) {
        // Works on a copy, so the caller's list keeps its order.
        java.util.List<FileItem> sorted = new java.util.ArrayList<>(items);
        java.util.Collections.sort(sorted, (a, b) -> Long.compare(b.getModifyDate(), a.getModifyDate()));
        return sorted;
    }

    /** Only files with one of these extensions (any case) are listed; folders always are. null lists all. */
    public void setFilterTypes(String[] types) {
        filterTypes = types;
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    private FileItem[] filter(FileItem[] l) {
        // With no filter, the same array comes back unchanged.
        if (filterTypes == null) return l;
        java.util.List<FileItem> kept = new java.util.ArrayList<>();
        for (FileItem f : l) {
            String ext = unnamed.FileExtensions.getExtension(f.getName());
            for (String t : filterTypes) {
                // A folder is kept at the first type checked. Extensions compare ignoring case, so
                // "Report.DOCX" matches "docx".
                if (f.isDirectory() || ext.equalsIgnoreCase(t)) {
                    kept.add(f);
                    break;
                }
            }
        }
        return kept.toArray(new FileItem[0]);
    }

    /**
     * Puts the row at position offset pixels below the top of the list.
     */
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
            // A recycled row is reused, and all four of its fields are set every time, so no
            // values from an earlier entry remain.
            if (v == null) v = LayoutInflater.from(getContext()).inflate(R.layout.tv_home_customfilelist_item, parent, false);
            FileItem item = entries[position];
            ((TextView) v.findViewById(R.id.fb_filename_text)).setText(item.getName());
            TextView date = (TextView) v.findViewById(R.id.fb_file_last_modified_date_text);
            // The modification time is shown in the user's locale date format.
            date.setText(DateFormat.getDateFormat(getContext()).format(item.getModifyDate()));
            ((ImageView) v.findViewById(R.id.fb_file_icon)).setImageResource(item.isDirectory()
                    ? R.drawable.shell_folder_icon : R.drawable.shell_file_icon);
            v.findViewById(R.id.fb_file_enter_arrow_icon).setVisibility(item.isDirectory() ? View.VISIBLE : View.GONE);
            return v;
        }
    }
}
