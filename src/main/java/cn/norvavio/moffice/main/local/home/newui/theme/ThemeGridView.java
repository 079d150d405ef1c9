/*
 * Grid view that fits theme tiles to the available width. attachHostView must run first, since it
 * stores the host used to find the full-screen layout and sets the preferred tile width and
 * minimum gap; relayoutColumns then picks 4 columns on large screens, else 2 in portrait and 3 in
 * landscape, and sizes gaps and tiles for getItemWidth and getItemHeight.
 */
package cn.norvavio.moffice.main.local.home.newui.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.SecondFullScreenLayout;

import unnamed.DeviceUtil;

public class ThemeGridView extends GridView {
    private int minSpacing;
    private int preferredItemWidth;
    private int itemWidth;
    private int itemHeight;
    private int horizontalSpacing;
    private View parentView;

    public ThemeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to nearest: 156 dp at density 1.5 gives 234.5, so
        // 234 px.
        float f = 0.5f;
        return (int) (this.getContext().getResources().getDisplayMetrics().density * ((float) dp) + f);
    }

    public final void attachHostView(View hostView) {
        this.parentView = hostView;
        boolean isPhone = DeviceUtil.isPhoneScreen(this.getContext());
        this.preferredItemWidth = this.dpToPx(isPhone ? 156 : 208);
        this.minSpacing = this.dpToPx(isPhone ? 16 : 35);
        this.relayoutColumns();
    }

    public final void relayoutColumns() {
        int numColumns;
        int getScreenWidth = DeviceUtil.getScreenWidth(this.getContext());
        SecondFullScreenLayout fullScreenLayout =
                parentView.findViewById(R.id.second_full_screen_layout);
        if (fullScreenLayout != null) {
            // Measured at exact screen width with an unspecified height so its content width is
            // current.
            fullScreenLayout.measure(
                    MeasureSpec.makeMeasureSpec(getScreenWidth, MeasureSpec.EXACTLY), 0);
            getScreenWidth = fullScreenLayout.getContentWidth();
        }
        // 1 is Configuration.ORIENTATION_PORTRAIT.
        boolean isPortrait =
                this.getContext().getResources().getConfiguration().orientation == 1;
        if (DeviceUtil.isLargeScreen(this.getContext())) {
            numColumns = 4;
        } else {
            numColumns = isPortrait ? 2 : 3;
        }
        this.horizontalSpacing = this.minSpacing;
        if (numColumns > 0) {
            // Equal gaps around and between columns: 1080 px with two 234 px tiles gives 204 px
            // gaps. If that falls below the minimum, the gap is clamped and tiles shrink: 700 px,
            // three columns, 24 px minimum gives 201 px tiles.
            this.horizontalSpacing =
                    (getScreenWidth - this.preferredItemWidth * numColumns) / (numColumns + 1);
            if (this.horizontalSpacing < this.minSpacing) {
                this.horizontalSpacing = this.minSpacing;
                this.itemWidth = (getScreenWidth - (numColumns + 1) * this.horizontalSpacing) / numColumns;
            } else {
                this.itemWidth = this.preferredItemWidth;
            }
        } else {
            this.itemWidth = this.preferredItemWidth;
        }
        // Side padding equals the gap so outer margins match inner ones.
        this.setPadding(this.horizontalSpacing, 0, this.horizontalSpacing, 0);
        this.setHorizontalSpacing(this.horizontalSpacing);
        this.setNumColumns(numColumns);
        // Keeps a 468:270 aspect ratio; 234 wide gives 135 high.
        this.itemHeight = this.itemWidth * 270 / 468;
    }

    public final int getItemWidth() {
        return this.itemWidth;
    }

    public final int getItemHeight() {
        return this.itemHeight;
    }
}
