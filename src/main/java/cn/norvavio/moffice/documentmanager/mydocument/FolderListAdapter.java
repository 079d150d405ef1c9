/*
 * Lists folders by their last path element, tinting the row at the selected position.
 */
package cn.norvavio.moffice.documentmanager.mydocument;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;

/** The folders with documents, by name; the chosen one is marked. */
public class FolderListAdapter extends ArrayAdapter<String> {
    /**
     * -1 marks no row; setSelectedItem redraws, so the tint moves at once.
     */
    private int selected = -1;

    public FolderListAdapter(Context context) {
        super(context, 0);
    }

    public void setSelectedItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView t = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        int pad = (int) (10 * OfficeApp.density);
        t.setPadding(pad, pad, pad, pad);
        t.setText(new File(getItem(position)).getName());
        // Unselected rows are set to 0, which is transparent, so a recycled view that was the
        // marked row loses its tint.
        t.setBackgroundColor(position == selected ? 0xffcfe4f8 : 0);
        return t;
    }
}
