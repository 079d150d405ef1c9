/*
 * Feeds an Android list of storages from an array of ListItem given to setItems, reusing row views
 * and filling each row's icon and name by position. setItems and setEditMode both call
 * notifyDataSetChanged so visible rows rebind. The edit and remove buttons show only when edit
 * mode is on and the row is user-added, and their clicks pass that row's name to
 * Storage.editStorage or Storage.onStorageRemoved.
 */
package cn.norvavio.moffice.documentmanager.storage;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/**
 * Rows of the storage list. In edit mode the entries the user added show an edit and a remove
 * button, which hand the entry's name back to Storage.
 */
public class StorageListAdapter extends BaseAdapter {
    private final Storage storage;
    /**
     * Starts as an empty array so getCount returns 0 before the first setItems call.
     */
    private ListItem[] items = new ListItem[0];
    private boolean editMode = false;

    public static final class ListItem {
        public final String key;
        public final String name;
        public final Bitmap icon;
        public final boolean userAdded;

        public ListItem(String key, String name, Bitmap icon, boolean userAdded) {
            this.key = key;
            this.name = name;
            this.icon = icon;
            this.userAdded = userAdded;
        }
    }

    public StorageListAdapter(Storage storage) {
        this.storage = storage;
    }

    public void setItems(ListItem[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points at a different entry after setItems
        // changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the previous entry set on it, so icon, name, button
        // visibility and both listeners are all set again below on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_storage_item, parent, false);
        final ListItem item = items[position];
        ((ImageView) view.findViewById(R.id.storage_item_icon)).setImageBitmap(item.icon);
        ((TextView) view.findViewById(R.id.storage_item_name)).setText(item.name);
        // Example: the built-in Dropbox row in edit mode gets GONE, a user-added row in edit mode
        // gets VISIBLE, and every row outside edit mode gets GONE.
        int buttons = editMode && item.userAdded ? View.VISIBLE : View.GONE;
        View edit = view.findViewById(R.id.storage_item_edit);
        View remove = view.findViewById(R.id.storage_item_remove);
        edit.setVisibility(buttons);
        remove.setVisibility(buttons);
        // Listeners are attached even when the buttons are hidden; the captured final item ties
        // each click to the entry bound at this call, not to the position at click time.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storage.editStorage(item.name);
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storage.onStorageRemoved(item.name);
            }
        });
        return view;
    }
}
