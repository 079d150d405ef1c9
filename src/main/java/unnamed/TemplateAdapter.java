/*
 * Array adapter that shows each TemplateItem as a centred TextView of its name, sized by
 * setItemSize.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** The downloaded templates in the grid, each shown by its name in a cell of the size the page sets. */
public class TemplateAdapter extends ArrayAdapter<TemplateItem> {
    /**
     * Until setItemSize is called, cells fill the width and wrap their text height.
     */
    private int width = AbsListView.LayoutParams.MATCH_PARENT;
    private int height = AbsListView.LayoutParams.WRAP_CONTENT;

    public TemplateAdapter(Activity activity, boolean isPhone) {
        super(activity, 0);
    }

    public void setItemSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Makes the list rebuild its visible views, so they take the new size.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; its layout params are set anew
        // every time, so a stale size never stays.
        TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        v.setLayoutParams(new AbsListView.LayoutParams(width, height));
        v.setGravity(Gravity.CENTER);
        v.setText(getItem(position).name);
        return v;
    }
}
