/*
 * Vertical list of slide thumbnails that supports reordering by long-press drag. The
 * SlideLayoutsAdapter given to bindAdapter handles clicks, scrolls and long presses and holds the
 * long-press state, which onTouchEvent reads. ACTION_DOWN records the touch, finds the row under
 * it, suspends the presentation's auto-hide and creates an AutoScroller. After the adapter flags a
 * long press, ACTION_MOVE moves a popup preview with the finger and auto-scrolls near the edges.
 * ACTION_UP either hands a move to the view mode or clicks the row, then resets the adapter's drag
 * state and removes the popup.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

import unnamed.ViewMode;
import unnamed.ViewConstants;
import unnamed.ScreenUtils;

/**
 * 显示所有幻灯片的ListView
 */
public class VerticalListView extends ListView {

    /**
     * Position of the last touch that stepped the drag by more than 10 px; ACTION_MOVE measures
     * its vertical step from lastY.
     */
    private float lastX;
    private float lastY;
    private View selectedView;
    /**
     * Distance from the pressed row's top to the finger, taken on ACTION_DOWN; subtracting it from
     * the finger's y tracks the row's top edge rather than the finger.
     */
    private int touchOffset;
    /**
     * Set once a long-press move steps more than 10 px outside the auto-scroll zones; on ACTION_UP
     * it decides between moving the slide and clicking it.
     */
    private boolean dragging = false;
    /**
     * Sum of vertical drag steps during a drag; reset to 0 on ACTION_UP.
     */
    private int scrollOffset = 0;
    private int doubleTapSlop;
    private Context mContext;
    private Rect tempBounds = new Rect();
    private AutoScroller autoScroller;
    private SlideLayoutsAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Thumbnail shown in the popup; the previous one is recycled before a new one is fetched.
     */
    private Bitmap previewBitmap = null;
    private int spareIndex = 0;
    private boolean spareFlag = false;
    private Presentation presentation;

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the hosting context to be a Presentation; any other context throws
        // ClassCastException here.
        presentation = (Presentation) context;
        doubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
        mContext = context;
    }

    private void commit() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter becomes data source and click, scroll and long-click listener, and gets a back
     * reference, so long presses it detects drive the drag handling in onTouchEvent.
     */
    public final void bindAdapter(SlideLayoutsAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        setOnItemClickListener(adapter);
        setOnScrollListener(adapter);
        setOnItemLongClickListener(adapter);
        adapter.setListView(this);
    }

    public final void showPreview(int top) {
        // The first call inflates the popup and places it over the pressed row; later calls only
        // move it so its top sits at top minus touchOffset. List coordinates become window ones by
        // adding the status bar height and the view mode's top offset: with a 25 px bar, offset
        // 50, top 300 and touchOffset 20, the popup's top goes to 355. Any exception is printed
        // and swallowed.
        try {
            if (popupWindow == null) {
                Log.d("test1", "window==null");
                LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = mLayoutInflater.inflate(R.layout.ppt_popupwindow, null);

                ImageView previewImage = (ImageView) view
                        .findViewById(R.id.popUpWindow);
                int index = adapter.getLongPressPosition();
                if (previewBitmap != null) {
                    previewBitmap.recycle();
                }
                previewBitmap = adapter.getThumbnail(index);
                previewImage.setImageBitmap(previewBitmap);

                popupWindow = new PopupWindow(view, selectedView.getWidth(),
                        selectedView.getHeight());
                popupWindow.setFocusable(true);
                popupWindow.update();

                // TOP | LEFT gravity makes the x and y arguments plain offsets from the window's
                // top-left corner.
                popupWindow.showAtLocation(selectedView, Gravity.TOP | Gravity.LEFT,
                        selectedView.getLeft(), ScreenUtils.getStatusBarHeight(presentation)
                                + presentation.getViewMode().getTopOffset()
                                + selectedView.getTop());
            } else {
                popupWindow.setFocusable(true);
                popupWindow.update(selectedView.getLeft(), ScreenUtils.getStatusBarHeight(presentation)
                        + presentation.getViewMode().getTopOffset()
                        + top - touchOffset, selectedView.getWidth(), selectedView.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Notifying the adapter redraws the rows for the new configuration.
        commit();
    }

    private void setLastTouch(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:// 按下
                setLastTouch(event.getX(), event.getY());
                // Auto-hide is pushed out to Integer.MAX_VALUE and cancelled while a finger is
                // down; ACTION_UP and ACTION_CANCEL restore the default delay.
                presentation.setAutoHideDelay(Integer.MAX_VALUE);
                presentation.cancelAutoHide();
                // A fresh AutoScroller per gesture takes its edge zones from the list's current
                // height.
                autoScroller = new AutoScroller();
                // The row is probed at x=10, and subtracting the first visible position turns its
                // adapter position into a child index; if no row is hit, pointToPosition gives -1,
                // the index is negative and getChildAt returns null.
                selectedView = getChildAt(
                        pointToPosition(10, (int) event.getY()) - getFirstVisiblePosition());
                if (selectedView != null) {
                    touchOffset = (int) event.getY() - selectedView.getTop();
                } else {
                    touchOffset = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:// 滑动
                if (adapter.isLongPress()) {
                    // In display, fullscreen edit and saving modes a long press only re-points
                    // selectedView at the pressed row; no drag or preview happens.
                    if (((presentation.getViewMode().getMode() == ViewMode.DISPLAY)
                            || (presentation.getViewMode().getMode() == ViewMode.EDIT_FULLSCREEN)
                            || (presentation.getViewMode().getMode() == ViewMode.STATE_SAVING))) {
                        selectedView = getChildAt(adapter.getLongPressPosition()
                                - getFirstVisiblePosition());
                        // in these modes the event is consumed as unhandled without reaching the list
                        return flag;
                    } else {
                        float dy = y - lastY;
                        // Steps of 10 px or less are ignored, and lastY is updated only after a
                        // larger step, so small moves add up until they pass the threshold.
                        if (dy > 10 || dy < -10) {
                            if (selectedView != null) {
                                // updateScroll starts edge auto-scrolling when y lies in the top
                                // or bottom tenth; while it scrolls, the drag offset and dragging
                                // flag are left alone.
                                autoScroller.updateScroll((int) y);
                                if (!autoScroller.scrolling) {
                                    scrollOffset += (int) (y - lastY);
                                    dragging = true;
                                }
                                setLastTouch(event.getX(), event.getY());
                            }
                        }
                        // The preview stays still during auto-scrolling and follows the finger
                        // otherwise.
                        if (!autoScroller.scrolling) {
                            showPreview((int) event.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (autoScroller != null) {
                    // stop only clears the scrolling flag; the worker thread exits after its
                    // current 30 ms sleep.
                    autoScroller.stop();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                presentation.setAutoHideDelay(ViewConstants.DEFAULT_AUTO_HIDE_DELAY);
                break;
            case MotionEvent.ACTION_UP:// 抬起
                if (adapter.isLongPress()) {
                    if (dragging) {
                        // Drop index is the row under the dragged row's top edge (finger y minus
                        // touchOffset) plus one, or 0 when the finger is above touchOffset. If
                        // pointToPosition(30, 200) reports 3 for a finger at 220 with touchOffset
                        // 20, spare is 4; a miss gives -1 + 1 = 0.
                        int spare = event.getY() > touchOffset
                                ? pointToPosition(30,
                                (int) event.getY() - touchOffset) + 1
                                : 0;
                        if (spare < 0) {
                            spare = 0;
                        }
                        presentation.getViewMode().moveSlide(adapter.getLongPressPosition(), spare);

                        dragging = false;
                    } else {
                        // Without a drag, the long press ends as a click on the pressed row.
                        selectedView = getChildAt(adapter.getLongPressPosition() - getFirstVisiblePosition());
                        adapter.clickItem(adapter.getLongPressPosition(), selectedView);
                    }
                    // Clearing the adapter's drag, long-press and sort state before the next
                    // gesture; the AutoScroller is dropped, and the next ACTION_DOWN builds a new
                    // one.
                    adapter.resetDrag();
                    adapter.notifyDataSetChanged();
                    adapter.setLongPress(false);
                    adapter.setSortTarget(-1);// 拖拽排序，将排序标志置为初始状态
                    scrollOffset = 0;
                    autoScroller.stop();
                    autoScroller = null;
                }

                // The popup is removed on every lift, with or without a long press.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                presentation.setAutoHideDelay(ViewConstants.DEFAULT_AUTO_HIDE_DELAY);
                break;
        }
        // Every event except the early return above still reaches ListView, so its own scrolling
        // and click detection keep running during a drag.
        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     * 将选择位置设置为指定的“position”
     */
    public void setSelectedPosition(final int position) {
        // Re-setting the adapter rebuilds the list before the new selection is marked, redrawn and
        // scrolled to; loadRange then gets position through position plus getVisibleCount(), e.g.
        // 5 to 9 with 4 visible.
        if (adapter != null) {
            setAdapter(adapter);
            adapter.setSelectedIndex(position);
            commit();
            setSelection(position);
            adapter.loadRange(position, adapter.getVisibleCount() + position);
        }
    }

    /**
     * Scrolls the list while a dragged finger stays in the top or bottom tenth. updateScroll,
     * called from ACTION_MOVE, sets the speed and the scrolling flag; startScrolling runs a
     * background thread that posts one scroll step to the UI thread every 30 ms.
     */
    private final class AutoScroller {

        private volatile boolean scrolling = false;

        /**
         * Raised by each startScrolling; a worker keeps looping only while its own number is
         * current, so a restart ends any older worker.
         */
        private volatile int generation = 0;

        /**
         * True once a worker is running for the current stay in an edge zone; cleared on leaving
         * the zones so re-entering starts a new worker.
         */
        private boolean autoScrolling = false;

        private int bottomEdge;

        private int topEdge;

        /**
         * Last valid row found at the start y; kept when a probe misses so scrolling can go on.
         */
        private int targetPosition;

        private int scrollSpeed;

        private int currentY;

        public AutoScroller() {
            // Zones are fixed from the height at construction: in a 1000 px list the top zone is
            // below 100 and the bottom zone above 900.
            topEdge = getHeight() / 10;
            bottomEdge = (getHeight() * 9) / 10;
        }

        private void startScrolling() {
            autoScrolling = true;
            // startY is captured once, so every tick probes the row at the y where scrolling
            // began, not at later finger positions.
            final int startY = currentY;
            final int gen = ++generation;
            // A worker thread ticks every 30 ms while scrolling is set. It exits after its sleep
            // once stop() or leaving the edge zones clears the flag, or a newer thread starts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (scrolling == true && gen == generation) {
                        VerticalListView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                int position = VerticalListView.this.pointToPosition(0, startY);
                                if (position != ListView.INVALID_POSITION) {
                                    targetPosition = position;
                                }

                                View targetView = VerticalListView.this
                                        .getChildAt(targetPosition
                                                - VerticalListView.this.getFirstVisiblePosition());
                                // Each tick re-places the target row 8 px lower (top zone) or
                                // higher (bottom zone), which scrolls the content; a row at top 40
                                // goes to 48.
                                if (scrollSpeed != 0 && targetView != null) {
                                    VerticalListView.this.setSelectionFromTop(targetPosition,
                                            targetView.getTop() + scrollSpeed);
                                }
                            }
                        });
                        SystemClock.sleep(30);
                    }
                }
            }).start();
        }

        /**
         * Returns true while y is in an edge zone; leaving both zones zeroes the speed so posted
         * ticks stop moving rows.
         */
        public final boolean updateScroll(int y) {
            currentY = y;
            if (currentY < topEdge) {
                scrollSpeed = 8;
                scrolling = true;
                if (autoScrolling == false) {
                    startScrolling();
                }
            } else if (currentY > bottomEdge) {
                scrollSpeed = -8;
                scrolling = true;
                if (autoScrolling == false) {
                    startScrolling();
                }
            } else {
                scrollSpeed = 0;
                scrolling = false;
                autoScrolling = false;
            }

            return scrolling;
        }

        public final void stop() {
            scrolling = false;
        }

    }
}
