/*
 * Shows each local template as a centred label with its file icon above the name, reusing a
 * recycled TextView when the grid passes one back.
 */
package cn.norvavio.moffice.documentmanager.history.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import cn.norvavio.moffice.OfficeApp;

/** The local templates as a grid of icons with their names. */
public class TemplateGridAdapter extends ArrayAdapter<TemplateHost.TemplateItem> {
    public TemplateGridAdapter(Context context, List<TemplateHost.TemplateItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView t = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        TemplateHost.TemplateItem item = getItem(position);
        // Padding is 8 dp turned into pixels: at density 2.0 it is 16 px on each side.
        int pad = (int) (8 * OfficeApp.density);
        t.setPadding(pad, pad, pad, pad);
        t.setGravity(Gravity.CENTER);
        t.setText(item.name);
        // The icon goes in the top slot, above the name, and is looked up from the template's file
        // path.
        t.setCompoundDrawablesWithIntrinsicBounds(null, OfficeApp.getInstance().fileIcons.getIcon(item.filePath), null, null);
        return t;
    }
}
