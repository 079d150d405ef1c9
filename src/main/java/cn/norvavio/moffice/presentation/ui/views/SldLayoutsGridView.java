/*
 * Grid view that, when its scrollbar flag is turned off, measures itself tall enough to lay out
 * every row at full height instead of scrolling them; with the flag on, which is the default, it
 * measures like a plain GridView.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SldLayoutsGridView extends GridView {

    private boolean haveScrollbar = true;

    public SldLayoutsGridView(final Context context) {
        super(context);
    }

    public SldLayoutsGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SldLayoutsGridView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHaveScrollbar(final boolean have) {
        this.haveScrollbar = have;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!haveScrollbar) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
            // MeasureSpec, so AT_MOST with it lets the grid report the height of all its rows.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
