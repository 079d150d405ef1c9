package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The writer's auto-complete field with control over the drop-down width: with wrap on, the
 * drop-down is as wide as its widest entry; with clipping on, never wider than the screen.
 */
public class MyAutoCompleteTextView extends cn.norvavio.moffice.writer.view.MyAutoCompleteTextView {
    private boolean clipping = true;
    private boolean wrap = false;

    public MyAutoCompleteTextView(Context context) {
        super(context);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClippingEnabled(boolean clipping) {
        this.clipping = clipping;
    }

    public void setShowDropDownWrap(boolean wrap) {
        this.wrap = wrap;
    }

    @Override
    public void showDropDown() {
        ListAdapter adapter = getAdapter();
        if (wrap && adapter != null) {
            float widest = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                widest = Math.max(widest, getPaint().measureText(String.valueOf(adapter.getItem(i))));
            }
            int width = (int) widest + getTotalPaddingLeft() + getTotalPaddingRight() + (int) (32 * getResources().getDisplayMetrics().density);
            if (clipping) {
                width = Math.min(width, getResources().getDisplayMetrics().widthPixels);
            }
            setDropDownWidth(Math.max(width, getWidth()));
        }
        super.showDropDown();
    }
}
