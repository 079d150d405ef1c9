/*
 * Lets a ScrollView give touches to a registered list view when it is visible. It does not
 * intercept any event whose screen position falls inside the list's vertical bounds.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/** The spell-check panel's scroll view: touches over its inner list view scroll the list, not the panel. */
public class MyScrollView extends ScrollView {
    private ListView listView;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listView != null && listView.getVisibility() == VISIBLE) {
            int[] me = new int[2];
            int[] lv = new int[2];
            getLocationOnScreen(me);
            listView.getLocationOnScreen(lv);
            // ev.getY is relative to this view, so adding its screen top makes it comparable with
            // the list's screen top. For example, with this view at 100 and a touch at 250, y is
            // 350, which lies inside a list spanning 300 to 499.
            float y = ev.getY() + me[1];
            if (y >= lv[1] && y < lv[1] + listView.getHeight()) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
