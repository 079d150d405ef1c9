/*
 * Adapter that shows an int array of colors as square swatches and puts a check mark on the
 * selected one. getView either builds a FrameLayout holding the color image and a small corner
 * check image or reuses a recycled one. It then sets the swatch color and the check visibility for
 * that position. setSelectedIndex only records the index, so the cells show it the next time
 * getView runs.
 */
package cn.norvavio.moffice.spreadsheet.view;

import cn.norvavio.moffice.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.norvavio.moffice.OfficeApp;

public final class ColorPaletteAdapter extends BaseAdapter {
    public int[] colors;
    private Context mContext;
    /**
     * -1 means no swatch shows the check mark.
     */
    private int selectedIndex = -1;

    public ColorPaletteAdapter(Context context, int[] colors) {
        this.colors = colors;
        this.mContext = context;
    }

    @Override
    public final int getCount() {
        return this.colors.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout container;
        ImageView checkbox;
        ImageView color;
        if (convertView == null) {
            container = new FrameLayout(this.mContext);
            // Each cell is 40 units on a side, scaled by the app's density; the check image is 15
            // units.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) (40.0f * OfficeApp.density), (int) (40.0f * OfficeApp.density));
            container.setLayoutParams(params);
            container.setBackgroundColor(-7829368);

            color = new ImageView(this.mContext);
            color.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The one-pixel margin lets the container's background show as a thin frame around the
            // color.
            imageParams.setMargins(1, 1, 1, 1);
            color.setLayoutParams(imageParams);

            checkbox = new ImageView(this.mContext);
            checkbox.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams check_image_param = new FrameLayout.LayoutParams(
                    (int) (15.0f * OfficeApp.density), (int) (15.0f * OfficeApp.density), 85);
            checkbox.setImageResource(R.drawable.public_pad_drop_down_checkbox);
            checkbox.setLayoutParams(check_image_param);
            checkbox.setVisibility(View.GONE);

            container.addView(color);
            container.addView(checkbox);
        } else {
            // A recycled view must be one built above, with the color image as child 0 and the
            // check image as child 1.
            container = (FrameLayout) convertView;
            color = (ImageView) container.getChildAt(0);
            checkbox = (ImageView) container.getChildAt(1);
        }

        if (position == selectedIndex) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        color.setImageDrawable(new ColorDrawable(this.colors[position]));
        // The background is set again on reuse, so every cell has the same frame color.
        container.setBackgroundColor(-7829368);

        return container;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
}
