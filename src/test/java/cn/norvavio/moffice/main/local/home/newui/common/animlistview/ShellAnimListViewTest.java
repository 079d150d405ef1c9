/*
 * Checks AnimListView's row-move animation with a five-row list laid out at a fixed 480 by 800
 * pixels. The test starts animateItemsBelow for row 3 with a date label and sends a touch right
 * away, which the list must refuse. It then advances the main looper by one second. After that,
 * row 3 must show the label and the end callback must have run.
 */
package cn.norvavio.moffice.main.local.home.newui.common.animlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import cn.norvavio.moffice.R;

/** The animated file list: moving an opened row to the top labels it, blocks touches meanwhile, then reports the end. */
@RunWith(RobolectricTestRunner.class)
public class ShellAnimListViewTest {
    @Test
    public void movingARowToTheTopLabelsItAndBlocksTouchesUntilDone() {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AnimListView list = new AnimListView(a);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 5; }
            public Object getItem(int p) { return p; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View v, ViewGroup parent) {
                // Reuses the recycled view when one is passed in. The inflated row holds the
                // last-modified date text that is checked at the end.
                return v != null ? v : LayoutInflater.from(a).inflate(R.layout.tv_home_customfilelist_item, parent, false);
            }
        });
        a.setContentView(list);
        // Measuring and laying out by hand gives the list real child views, so getChildAt(3)
        // exists when the label is checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A one-element array lets the anonymous Runnable set a flag the test can read.
        final boolean[] done = {false};
        list.setAnimEndCallback(new Runnable() {
            public void run() { done[0] = true; }
        });
        list.animateItemsBelow(3, "just now");
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // A false return from dispatchTouchEvent means the list did not handle the touch while the
        // animation runs.
        assertFalse("touches wait for the animation", list.dispatchTouchEvent(down));
        // One second of main-looper time must cover the whole animation, including the end
        // callback.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("just now", ((TextView) list.getChildAt(3).findViewById(R.id.fb_file_last_modified_date_text)).getText().toString());
        assertTrue(done[0]);
    }
}
