/*
 * Tab row whose last child stays last: single-argument adds go before it, removeAllViews spares
 * it, and a custom drawing order puts the selected child on top.
 */
package cn.norvavio.moffice.spreadsheet.ui.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabHostLinearLayout extends LinearLayout {
    private int selectIndex;
    private boolean skipSelected;

    public TabHostLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectIndex = 0;
        this.skipSelected = false;
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void addView(View child) {
        addView(child, getChildCount() - 1);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Paints children last to first but holds the selected one back for the final pass, so it
        // draws topmost; skipSelected, cleared on that pass, shifts later indices down by one.
        // Four children with selectIndex 1 draw 3, 2, 0, 1.
        int order = (childCount - 1) - i;
        if (order == 0) {
            order = this.selectIndex;
            this.skipSelected = false;
        } else if (order == this.selectIndex) {
            this.skipSelected = true;
        }
        if (this.skipSelected) {
            return order - 1;
        }
        return order;
    }

    @Override
    public void removeAllViews() {
        while (getChildCount() > 1) {
            removeViewAt(0);
        }
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
