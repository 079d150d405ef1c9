/*
 * Lists the entries of one FileItem folder as radio-button rows, under a progress bar and a single
 * hint line. showItem sets the folder being shown, and Adapter.refresh copies its list() into the
 * items array that both the adapter and the click handler read. The selection is kept apart from
 * that array and matched by path, so it survives a refresh; moving to another folder drops it. The
 * hint line is shared by every hint setter and records in its tag which text it shows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;

import java.text.DateFormat;
import java.util.Date;

/** The list of a cloud folder: its entries (optionally with radio buttons and dates), a progress bar and hints. */
public class FileBrowserView extends LinearLayout {
    /**
     * Gets the entry under a tapped row; the view does not open folders itself, so the caller
     * calls showItem for a directory.
     */
    public interface OnItemClickListener {
        void onItemClick(FileItem item);
    }

    public final class Adapter extends BaseAdapter {
        @Override public int getCount() { return items.length; }
        @Override public FileItem getItem(int position) { return items[position]; }
        @Override public long getItemId(int position) { return position; }

        /** Reads the shown item's entries again. */
        public void refresh() {
            // A null folder or a null listing both become an empty array, so getCount and getView
            // never meet null.
            FileItem[] list = current == null ? null : current.list();
            items = list == null ? new FileItem[0] : list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileItem item = items[position];
            // The button's own click and focus are turned off below so taps reach the ListView's
            // item listener instead of toggling it; a recycled view is reused only if it is
            // already a RadioButton.
            RadioButton row = convertView instanceof RadioButton ? (RadioButton) convertView : new RadioButton(getContext());
            row.setButtonDrawable(radioVisible ? android.R.drawable.btn_radio : 0);
            // Without the radio drawable the text gets 16 dp of left padding, for example 32 px at
            // density 2.0.
            row.setPadding(radioVisible ? 0 : (int) (16 * getResources().getDisplayMetrics().density), 0, 0, 0); // words off the screen's edge
            // Comparing paths, not objects, keeps the check right after refresh builds new items.
            boolean isSelected = selected != null && selected.getPath().equals(item.getPath());
            row.setChecked(isSelected);
            row.setBackgroundColor(isSelected && !radioVisible ? 0x3300a0ff : 0); // the chosen row without its radio
            row.setClickable(false);
            row.setFocusable(false);
            String text = item.getName();
            // The modify date goes into Date as milliseconds and prints on a second line in the
            // default locale's date style.
            if (dateVisible) text += "\n" + DateFormat.getDateInstance().format(new Date(item.getModifyDate()));
            row.setText(text);
            return row;
        }
    }

    private final ListView listView;
    private final ProgressBar progress;
    private final TextView hint;
    private final Adapter adapter = new Adapter();
    private FileItem current;
    private FileItem selected;
    private FileItem[] items = new FileItem[0];
    private boolean radioVisible;
    private boolean dateVisible;
    private int sortFlag;

    public FileBrowserView(Context context, final OnItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress);
        hint = new TextView(context);
        hint.setVisibility(GONE);
        addView(hint);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(items[position]);
            }
        });
        // Added last, so it sits below the progress bar and hint and takes the height left.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() { return listView; }

    public Adapter getAdapter() { return adapter; }

    public void showProgress() { progress.setVisibility(VISIBLE); }

    public void hideProgress() { progress.setVisibility(GONE); }

    public void setSortFlag(int flag) { sortFlag = flag; }

    public void setFileItemDateVisibility(boolean visible) {
        dateVisible = visible;
        adapter.notifyDataSetChanged();
    }

    public void setRadioButtonVisible(boolean visible) {
        radioVisible = visible;
        adapter.notifyDataSetChanged();
    }

    /** Shows a top-level folder: the selection is cleared. */
    public void showRootItem(FileItem item) {
        // Clearing here drops the selection even when the root has the path already shown, which
        // showItem alone would keep.
        selected = null;
        showItem(item);
    }

    /** Shows the item's entries; null shows the current item's entries again. */
    public void showItem(FileItem item) {
        if (item != null) {
            // Reshowing the same path keeps the selection. Id 0 in setHint below hides whichever
            // hint is showing.
            if (current == null || !current.getPath().equals(item.getPath())) selected = null;
            current = item;
            setListVisible(true);
            setHint(0, false);
        }
        adapter.refresh();
    }

    /** Shows the item again if it is the one shown. */
    public void updateItem(FileItem item) {
        if (item != null && current != null && current.getPath().equals(item.getPath())) showItem(item);
    }

    public FileItem getSelectedItem() { return selected; }

    /** Selects the shown entry with the item's path (none when absent). */
    public void setFileItemRadioSelected(FileItem item) {
        selected = null;
        // The last match wins, and the object kept is the one from items, not the argument.
        for (FileItem i : items) if (i.getPath().equals(item.getPath())) selected = i;
        adapter.notifyDataSetChanged();
    }

    public void setListVisible(boolean visible) { listView.setVisibility(visible ? VISIBLE : GONE); }

    public void setErrorViewVisible(boolean visible) { setHint(R.string.documentmanager_cloudfile_no_network, visible); }

    public void setNotFoundHintVisible(boolean visible) { setHint(R.string.home_cloudstorage_evernote_notebook_not_found, visible); }

    public void setEmptyHintVisible(boolean visible) { setHint(R.string.home_cloudstorage_evernote_note_no_resources_toast, visible); }

    /**
     * Shares its text with the error hint, so turning either off hides the line while that text
     * shows.
     */
    public void setLoadFailedHintVisible(boolean visible) { setHint(R.string.documentmanager_cloudfile_no_network, visible); }

    public void setLargeListHintVisible(boolean visible) { setHint(R.string.public_evernote_large_list, visible); }

    /** One hint line: turning a hint on shows its text; turning off hides it only if it is the one shown. */
    private void setHint(int resId, boolean visible) {
        if (visible) {
            hint.setText(resId);
            hint.setTag(resId);
            hint.setVisibility(VISIBLE);
        } else if (resId == 0 || Integer.valueOf(resId).equals(hint.getTag())) {
            hint.setTag(null);
            hint.setVisibility(GONE);
        }
    }
}
