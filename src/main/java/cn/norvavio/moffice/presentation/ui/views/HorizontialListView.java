/*
 * Shows a horizontally scrolling strip of slide thumbnails from a SlideLayoutsAdapter, keeping
 * child views only for the visible width and recycling the rest. Touch events go to a
 * GestureDetector whose scroll and fling callbacks change scrollX and request a layout. Each
 * layout clamps scrollX, drops children that left the view, adds children at either end and shifts
 * them all by the scroll delta. When the adapter reports a long press, touch handling becomes drag
 * mode: moves show a floating preview, an AutoScroller thread nudges the strip near the edges, and
 * release asks the slide manager to move the slide. Scroll state is shared between layout, gesture
 * callbacks and the data observer under the view's monitor.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Scroller;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.ViewConstants;
import unnamed.ViewMode;

public class HorizontialListView extends AdapterView {
    public static String TAG = HorizontialListView.class.getSimpleName();
    private int visibleItemCount;
    private SlideLayoutsAdapter adapter;
    private ScrollListener scrollListener;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Adapter position just before the first child, so child i shows item leadingIndex + 1 + i; -1
     * means the first child is item 0.
     */
    private int leadingIndex = -1;
    /**
     * Adapter position of the item that would be appended after the last child; it grows as
     * children are added on the right and shrinks as they are recycled there.
     */
    private int nextItemIndex = 0;
    protected Scroller scroller;
    protected int scrollX;
    /**
     * Upper bound used for selection and clamping: itemWidth times item count minus screenWidth.
     * It equals -screenWidth while itemWidth or the count is 0, which onLayout reads as not
     * measured yet.
     */
    private int scrollLimit;
    /**
     * scrollX at the end of the last layout; onLayout moves children by the difference between
     * this and the new scrollX.
     */
    protected int previousScrollX;
    /**
     * Set once the last adapter item has been laid out; until then scrolling to the right is
     * unbounded by it.
     */
    private int maxScrollX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child in view coordinates, before the current layout's shift is
     * applied.
     */
    private int childrenOffset = 0;
    /**
     * Children removed at either end wait here and are handed back to adapter.getView as
     * convertView.
     */
    private Queue<View> viewRecycler = new LinkedList();
    /**
     * Set by the observer or by a scroll-triggered refresh; onLayout then rebuilds all children,
     * but only while no touch is active.
     */
    private boolean dataChanged = false;
    private boolean isFlinging = false;
    /**
     * Cleared on touch up so the next layout with a finished scroller reports the idle state 0,
     * after which it is set again.
     */
    private boolean scrolled = true;
    private int itemWidth = 0;
    private GestureDetector gestureDetector;
    /**
     * Set by setSelection; the next onLayout scrolls to the adapter's selected position and clears
     * it.
     */
    private boolean pendingSelection = false;
    /**
     * Shorter side of the display in pixels.
     */
    private int screenWidth;
    private float touchDownX;
    private float touchDownY;
    private boolean isDragging = false;
    private int dragDistance = 0;
    private Rect tempRect = new Rect();
    private AutoScroller autoScroller;
    private boolean autoScrolling = false;
    private boolean layoutEnabled = true;
    /**
     * True between touch down and up or cancel; keeps onLayout from rebuilding children under the
     * finger.
     */
    private boolean touchActive = false;
    private Presentation presentation;
    private Context mContext;
    private View selectedView;
    /**
     * Distance from the pressed child's left edge to the touch point, so the drag preview and drop
     * slot follow that child's edge rather than the finger.
     */
    private int pressOffsetX;
    private int doubleTapSlop;
    /**
     * onChanged takes the item width from the first child and recomputes scrollLimit under the
     * view's lock before asking for a layout.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        public final void onChanged() {
            synchronized(HorizontialListView.this) {
                HorizontialListView.this.dataChanged = true;
                if (HorizontialListView.this.getChildAt(0) != null) {
                    HorizontialListView.this.itemWidth = HorizontialListView.this.getChildAt(0).getMeasuredWidth();
                }

                // Example: itemWidth 200, 10 items and screenWidth 720 give a scrollLimit of 1280.
                HorizontialListView.this.scrollLimit = HorizontialListView.this.itemWidth * HorizontialListView.this.adapter.getCount() - HorizontialListView.this.screenWidth;
            }

            HorizontialListView.this.invalidate();
            HorizontialListView.this.requestLayout();
        }

        // Invalidation drops all children and scroll state, so the next layout starts again from
        // item 0.
        public final void onInvalidated() {
            HorizontialListView.this.reset();
            HorizontialListView.this.invalidate();
            HorizontialListView.this.requestLayout();
        }
    };
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public final boolean onDown(MotionEvent event) {
            // Stops a running fling so a touch halts the strip, and returns true so the detector
            // keeps tracking the gesture.
            return HorizontialListView.this.handleDown();
        }
    
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // While the adapter is in long-press mode the fling is consumed without scrolling.
            return HorizontialListView.this.adapter.isLongPress() ? true : HorizontialListView.this.fling(velocityX);
        }
    
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
    
            Rect rect = new Rect();
            // Finds the child whose bounds contain the press and reports its adapter position,
            // leadingIndex + 1 + i.
            for(int i = 0; i < HorizontialListView.this.getChildCount(); ++i) {
                View child = HorizontialListView.this.getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                rect.set(left, child.getTop(), right, child.getBottom());
                if(!rect.contains((int) e.getX(), (int) e.getY())) {
                    continue;
                }
                if(HorizontialListView.this.onItemLongClickListener != null) {
                    HorizontialListView.this.onItemLongClickListener.onItemLongClick(HorizontialListView.this, child, HorizontialListView.this.leadingIndex + 1 + i, HorizontialListView.this.adapter.getItemId(i + (HorizontialListView.this.leadingIndex + 1)));
                }
                break;
            }
    
        }
    
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(!HorizontialListView.this.adapter.isLongPress()) {
                synchronized(HorizontialListView.this) {
                    HorizontialListView.this.scrolled = true;
                    // distanceX is the previous x minus the current x, so moving the finger left
                    // gives a positive value and advances scrollX.
                    HorizontialListView.this.scrollX += (int)distanceX;
                    HorizontialListView.this.scrollListener.onStateChanged(HorizontialListView.this, 1);
                    // When scrolling forward and the presentation has asked for a refresh on
                    // scroll, both flags are consumed once and children are rebuilt on the next
                    // layout.
                    if(HorizontialListView.this.previousScrollX < HorizontialListView.this.scrollX && Presentation.refreshOnScroll && Presentation.refreshRequested) {
                        HorizontialListView.this.dataChanged = true;
                        Presentation.refreshOnScroll = false;
                        Presentation.refreshRequested = false;
                    }
                }
    
                HorizontialListView.this.requestLayout();
            }
    
            return true;
        }
    
        public final boolean onSingleTapConfirmed(MotionEvent e) {
    
            Rect rect = new Rect();
            // Same hit test as onLongPress; the tapped child's position goes to both the click and
            // the selected listener.
            for(int i = 0; i < HorizontialListView.this.getChildCount(); ++i) {
                View child = HorizontialListView.this.getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                rect.set(left, child.getTop(), right, child.getBottom());
                if(!rect.contains((int) e.getX(), (int) e.getY())) {
                    continue;
                }
                if(HorizontialListView.this.onItemClickListener != null) {
                    HorizontialListView.this.onItemClickListener.onItemClick(HorizontialListView.this, child, HorizontialListView.this.leadingIndex + 1 + i, HorizontialListView.this.adapter.getItemId(HorizontialListView.this.leadingIndex + 1 + i));
                }
    
                if(HorizontialListView.this.onItemSelectedListener != null) {
                    HorizontialListView.this.onItemSelectedListener.onItemSelected(HorizontialListView.this, child, HorizontialListView.this.leadingIndex + 1 + i, HorizontialListView.this.adapter.getItemId(HorizontialListView.this.leadingIndex + 1 + i));
                }
                break;
            }
    
            return true;
        }
    };

    /**
     * Maps a view x to an adapter position assuming equal item widths. Example: scrollX 300, x 150
     * and itemWidth 200 give 450 / 200 = 2.
     */
    private int getPositionForX(float x) {
        return (int) ((scrollX + x) / itemWidth);
    }

    /**
     * viewPos -1 appends after the last child and 0 inserts before the first; a child without
     * layout params gets MATCH_PARENT both ways.
     */
    private void addAndMeasureChild(View child, int viewPos) {
        android.view.ViewGroup.LayoutParams params = child.getLayoutParams();
        if(params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        addViewInLayout(child, viewPos, params, true);
        // A child may be at most as large as this view.
        child.measure(android.view.View.MeasureSpec.makeMeasureSpec(getWidth(), android.view.View.MeasureSpec.AT_MOST), android.view.View.MeasureSpec.makeMeasureSpec(getHeight(), android.view.View.MeasureSpec.AT_MOST));
    }

    /**
     * Returns to item 0 with no scroll, a fresh Scroller and GestureDetector, and the adapter as
     * long-click listener; children stay in place for the caller to remove.
     */
    private synchronized void resetState() {
        leadingIndex = -1;
        nextItemIndex = 0;
        childrenOffset = 0;
        previousScrollX = 0;
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnItemLongClickListener(adapter);
    }

    /**
     * Used when the adapter is set or invalidated: clears state and children and asks for a new
     * layout pass.
     */
    private synchronized void reset() {
        resetState();
        removeAllViewsInLayout();
        requestLayout();
    }

    private void saveTouchDown(float touchDownX, float touchDownY) {
        this.touchDownX = touchDownX;
        this.touchDownY = touchDownY;
    }

    protected final boolean handleDown() {
        isFlinging = false;
        scroller.forceFinished(true);
        return true;
    }

    public final void bindAdapter(SlideLayoutsAdapter slideadapter) {
        adapter = slideadapter;
        setAdapter(adapter);
        setOnItemClickListener(adapter);
    }

    /**
     * Starts a Scroller fling whose positions onLayout reads on each pass; velocity is negated
     * because a leftward fling, with negative velocityX, must increase scrollX. The range is 0 to
     * maxScrollX.
     */
    protected final boolean fling(float velocityX) {
        presentation.onListFling();
        synchronized(this) {
            scrollListener.onStateChanged(this, 2);
            isFlinging = true;
            scroller.fling(scrollX, 0, (int)(-velocityX), 0, 0, maxScrollX, 0, 0);
        }

        requestLayout();
        return true;
    }

    /**
     * Moves the strip by a fixed step for the AutoScroller; bounds are applied in onLayout.
     */
    public final void scrollByOffset(int offset) {
        synchronized(this) {
            scrollX += offset;
        }

        requestLayout();
    }

    private Bitmap dragBitmap = null;
    private int halfItemWidth = SlideLayoutsAdapter.THUMBNAIL_WIDTH / 2;
    private int dragOffsetX = 0;
    private boolean dropPending = false;

    /**
     * On the first call of a drag it inflates the popup, picks the child under x and shows that
     * slide's preview bitmap over it; later calls only move the popup to x. The popup is cleared
     * on touch up or cancel, so each drag starts anew. Any exception is printed and the preview
     * skipped.
     */
    public final void showPreviewAt(int x) {
        try {
            if(popupWindow == null) {
                View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ppt_popupwindow, null);
                ImageView image = (ImageView)view.findViewById(R.id.popUpWindow);
                int index = getPositionForX(x);
                // Subtracting leadingIndex + 1 turns the adapter position into a child index;
                // selectedView is also what ACTION_MOVE checks before starting a drag.
                selectedView = getChildAt(index - (leadingIndex + 1));
                if(dragBitmap != null) {
                    // The bitmap from an earlier preview is recycled before being replaced.
                    dragBitmap.recycle();
                }

                dragBitmap = adapter.createPreviewBitmap(index);
                image.setImageBitmap(dragBitmap);
                popupWindow = new PopupWindow(view, selectedView.getWidth(), selectedView.getHeight());
                popupWindow.setFocusable(true);
                popupWindow.update();
                popupWindow.showAtLocation(selectedView, Gravity.BOTTOM | Gravity.LEFT, selectedView.getLeft(), 0);
                popupWindow.update(selectedView.getLeft(), 0, selectedView.getWidth(), presentation.getPreviewHeight());
            } else {
                popupWindow.setFocusable(true);
                popupWindow.update(x, 0, selectedView.getWidth(), presentation.getPreviewHeight());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Offsets the base class positions by leadingIndex + 1 and limits the span to the adapter's
     * visible count. Example: first 6, last 12 and a visible count of 5 give 7.
     */
    public int getFirstVisiblePosition() {
        int first = super.getFirstVisiblePosition() + 1 + leadingIndex;
        int last = super.getLastVisiblePosition() + 1 + leadingIndex;
        if(last - first > adapter.getVisibleCount()) {
            first = last - adapter.getVisibleCount();
        }

        return first;
    }

    public int getLastVisiblePosition() {
        return super.getLastVisiblePosition() + 1 + leadingIndex;
    }

    public View getSelectedView() {
        return null;
    }

    /**
     * Does the actual scrolling: it settles scrollX from the scroller, a pending selection and the
     * limits, then takes dx = previousScrollX - scrollX and recycles, adds and repositions
     * children by that amount. Scroll and fling callbacks only change scrollX, so nothing moves
     * until this runs.
     */
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(adapter != null) {
            // A rebuild removes every child and restarts at item 0 with the old scroll; since
            // previousScrollX is now 0, dx is minus the old scroll, so the fill loop below adds
            // items from 0 until the visible range is covered, and those left of the view are
            // recycled on a later pass.
            if(!touchActive && dataChanged) {
                int oldCurrentX = previousScrollX;
                resetState();
                removeAllViewsInLayout();
                scrollX = oldCurrentX;
                dataChanged = false;
            }

            // While a fling runs, each layout takes the scroller's current position.
            if(scroller.computeScrollOffset()) {
                scrollX = scroller.getCurrX();
            }

            int preScrollX;
            if(pendingSelection) {
                // Example: selected position 8, itemWidth 200 and scrollLimit 1280 give 1600,
                // clamped to 1280.
                scrollX = adapter.getSelectedPosition() * itemWidth;
                if(scrollX > scrollLimit) {
                    scrollX = scrollLimit;
                }

                pendingSelection = false;
            }

            // Applied only once scrollLimit reflects a measured item width.
            if(scrollLimit > -screenWidth && scrollX > scrollLimit) {
                scrollX = scrollLimit;
            }

            // Without a measured width, reapplying the adapter's selection recomputes scrollLimit
            // and sets pendingSelection for a later pass.
            if(scrollLimit == -screenWidth) {
                setSelectedPosition(adapter.getSelectedPosition());
            }

            // Hitting either end stops the fling so the scroller does not keep requesting layouts
            // past the bound.
            if(scrollX < 0) {
                scrollX = 0;
                scroller.forceFinished(true);
            }

            if(scrollX > maxScrollX) {
                scrollX = maxScrollX;
                scroller.forceFinished(true);
            }

            // Positive dx moves children right, scrolling back; negative moves them left.
            int dx = previousScrollX - scrollX;

            // Recycles children whose right edge would be at or left of 0 after the shift;
            // childrenOffset moves to the next child's left and leadingIndex follows.
            for(View child = getChildAt(0); child != null && child.getRight() + dx <= 0; child = getChildAt(0)) {
                childrenOffset += child.getMeasuredWidth();
                viewRecycler.offer(child);
                removeViewInLayout(child);
                ++leadingIndex;
            }

            // Recycles children whose left edge would be at or past the view's width after the
            // shift, stepping nextItemIndex back.
            for(View child = getChildAt(getChildCount() - 1); child != null && child.getLeft() + dx >= getWidth(); child = getChildAt(getChildCount() - 1)) {
                viewRecycler.offer(child);
                removeViewInLayout(child);
                --nextItemIndex;
            }

            int nextOffset = 0;
            View child = getChildAt(getChildCount() - 1);
            if(child != null) {
                nextOffset = child.getRight();
            }

            // Appends items until the shifted right edge reaches the view width or the adapter
            // runs out.
            while(nextOffset + dx < getWidth() && nextItemIndex < adapter.getCount()) {
                child = adapter.getView(nextItemIndex, viewRecycler.poll(), this);
                addAndMeasureChild(child, -1);
                nextOffset += child.getMeasuredWidth();
                if(nextItemIndex == adapter.getCount() - 1) {
                    // When the last item is added, maxScrollX becomes the scroll at which its
                    // right edge meets the view's right edge. Example: previousScrollX 1000, right
                    // edge 900 and width 720 give 1180; a negative result, when all items fit,
                    // becomes 0.
                    maxScrollX = previousScrollX + nextOffset - getWidth();
                    if(maxScrollX < 0) {
                        maxScrollX = 0;
                    }
                }

                ++nextItemIndex;
            }

            preScrollX = 0;
            child = getChildAt(0);
            if(child != null) {
                preScrollX = child.getLeft();
            }

            // Prepends earlier items while the shifted left edge of the first child is still
            // inside the view, moving childrenOffset left by each width.
            while(preScrollX + dx > 0 && leadingIndex >= 0) {
                child = adapter.getView(leadingIndex, viewRecycler.poll(), this);
                addAndMeasureChild(child, 0);
                preScrollX -= child.getMeasuredWidth();
                --leadingIndex;
                childrenOffset -= child.getMeasuredWidth();
            }


            if(getChildCount() > 0) {
                // Children are laid side by side from the shifted offset, top at 0 with their
                // measured size; the first measured width becomes itemWidth if none is known.
                childrenOffset += dx;
                int index = childrenOffset;

                for(int i = 0; i < getChildCount(); ++i) {
                    child = getChildAt(i);
                    int width = child.getMeasuredWidth();
                    if(itemWidth == 0) {
                        itemWidth = width;
                    }
    
                    child.layout(index, 0, index + width, child.getMeasuredHeight());
                    index += width;
                }
            }

            previousScrollX = scrollX;
            // A running scroller posts another layout, which drives the fling frame by frame.
            if(!scroller.isFinished()) {
                post(new Runnable() {
                    public final void run() {
                        HorizontialListView.this.requestLayout();
                    }
                });
            } else if(isFlinging || !scrolled) {
                scrollListener.onStateChanged(this, 0);
                isFlinging = false;
                scrolled = true;
            }
        }
    }

    /**
     * Handles drag and drop around the gesture detector and passes each event to it at the end,
     * except moves ignored in the display, full-screen edit and saving modes.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean co = false;
        float curX = event.getX();
        float curY = event.getY();
        int index;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                saveTouchDown(event.getX(), event.getY());
                // Auto-hide is held off for the whole touch and restored on up or cancel.
                presentation.setAutoHideDelay(Integer.MAX_VALUE);
                presentation.cancelAutoHide();
                // A new AutoScroller per touch takes its edge zones from the current width.
                autoScroller = new AutoScroller();
                touchActive = true;
                // If no child lies under the finger, pressOffsetX stays 0.
                View view = getChildAt(getPositionForX(event.getX()) - (leadingIndex + 1));
                if(view != null) {
                    pressOffsetX = (int)(event.getX() - (float)view.getLeft());
                } else {
                    pressOffsetX = 0;
                }
            
                break;
            case MotionEvent.ACTION_UP:
                touchActive = false;
                if(adapter.isLongPress()) {
                    // The drop target stays 0 when the dragged child's left edge would be at or
                    // left of the view's left edge.
                    index = 0;
                    if(isDragging) {
                        int lastPosition = adapter.getDraggedPosition();
                        if(lastPosition != adapter.getStartPosition()) {
                            if(event.getX() > pressOffsetX) {
                                // Example: scrollX 0, itemWidth 200, x 450 and pressOffsetX 50
                                // give position 2, so the slide moves to index 3.
                                index = getPositionForX(event.getX() - pressOffsetX) + 1;
                            }

                            if(autoScrolling) {
                                autoScrolling = false;
                            }
                            presentation.getSlideManager().moveSlide(lastPosition, index);
                        }
                        isDragging = false;
                    } else {
                        // A long press without a drag just releases the pressed item.
                        try {
                            selectedView = getChildAt(adapter.getDraggedPosition() - (leadingIndex + 1));
                            adapter.onItemRelease(adapter.getDraggedPosition(), selectedView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Drag state is cleared on the adapter, and notifyDataSetChanged leads to a
                    // rebuild, which onLayout allows because touchActive is already false.
                    dragDistance = 0;
                    adapter.endDrag();
                    adapter.setLongPress(false);
                    adapter.setDraggedPosition(-1);
                    adapter.notifyDataSetChanged();
                    autoScroller.stop();
                    autoScroller = null;
                    pressOffsetX = 0;
                }

                if(popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                presentation.setAutoHideDelay(ViewConstants.DEFAULT_AUTO_HIDE_DELAY);
                // Clearing scrolled and requesting a layout lets onLayout report the idle state;
                // during a fling the fling's own layouts do that when it ends.
                if(scrolled) {
                    scrolled = false;
                    if(!isFlinging) {
                        requestLayout();
                    }
                }
                
                break;
            case MotionEvent.ACTION_MOVE:
                if(adapter.isLongPress()) {
                    // Drag is ignored in these modes, and the event skips the gesture detector.
                    if(presentation.getSlideManager().getMode() == ViewMode.DISPLAY || presentation.getSlideManager().getMode() == ViewMode.EDIT_FULLSCREEN || presentation.getSlideManager().getMode() == ViewMode.STATE_SAVING) {
                        return co;
                    }
                    // A drag step needs more than 10 px of horizontal movement since the last
                    // accepted point and a preview child; the reference point then moves, so the
                    // threshold applies per step and distance accumulates only while not
                    // auto-scrolling.
                    if((curX - touchDownX > 10.0F || curX - touchDownX < -10.0F) && selectedView != null) {
                        autoScroller.updateScrollDirection((int)curX);
                        if(!autoScroller.running) {
                            dragDistance += (int)(curX - touchDownX);
                            isDragging = true;
                        }
                        saveTouchDown(event.getX(), event.getY());
                    }
                    // The preview follows the finger offset by pressOffsetX but stays put while
                    // the strip auto-scrolls.
                    if(!autoScroller.running) {
                        showPreviewAt((int)event.getX() - pressOffsetX);
                    }
                }
                break;
            // Action 3 is ACTION_CANCEL: stops auto-scroll, drops the preview and restores
            // auto-hide without moving any slide.
            case 3:
                touchActive = false;
                if(autoScroller != null) {
                    autoScroller.stop();
                }
                autoScrolling = false;
                if(popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                presentation.setAutoHideDelay(ViewConstants.DEFAULT_AUTO_HIDE_DELAY);
                requestLayout();
                break;
            default:
                break;
        }

        co = gestureDetector.onTouchEvent(event);
        return co;
    }

    public void setAdapter(Adapter adapterx) {
        setAdapter((ListAdapter)adapterx);
    }

    /**
     * Accepts only a SlideLayoutsAdapter, as any other ListAdapter fails the cast; the adapter
     * also becomes the scroll listener and gets a reference back to this view.
     */
    public void setAdapter(ListAdapter listAdapter) {
        adapter = (SlideLayoutsAdapter)listAdapter;
        adapter.registerDataSetObserver(dataSetObserver);
        reset();
        setOnScrollListener(adapter);
        adapter.setListView(this);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Selects a position on the adapter, schedules the scroll to it and publishes the visible
     * range. Example: position 8, visible count 5 and 10 slides give last 13, clamped to 9.
     */
    public void setSelectedPosition(int position) {
        
        if(adapter != null) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            setSelection(position);
            int last = adapter.getVisibleCount() + position;
            if(last >= presentation.getSlideManager().getSlideCount()) {
                last = presentation.getSlideManager().getSlideCount() - 1;
            }
    
            adapter.setVisibleRange(position, last);
            presentation.setLastVisibleSlide(last);
        }
    }

    /**
     * Only prepares the scroll and requests no layout itself; onLayout moves to the selected item
     * on its next pass.
     */
    public void setSelection(int position) {
        if(getChildAt(0) != null) {
            itemWidth = getChildAt(0).getMeasuredWidth();
        }

        scrollLimit = itemWidth * adapter.getCount() - screenWidth;
        pendingSelection = true;
    }

    private PopupWindow popupWindow;

    /**
     * The context must be the Presentation activity; it supplies display metrics, the slide
     * manager and auto-hide control.
     */
    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        presentation = ((Presentation)context);
        mContext = context;
        setLongClickable(true);
        doubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
        DisplayMetrics dm = new DisplayMetrics();
        presentation.getWindowManager().getDefaultDisplay().getMetrics(dm);
        visibleItemCount = (int)((float)dm.widthPixels / ((float)SlideLayoutsAdapter.THUMBNAIL_WIDTH + dm.density / 160.0F * 10.0F));
        screenWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        // Starts at the not-measured value that onLayout checks for.
        scrollLimit = -screenWidth;
    }

    /**
     * States this view passes: 1 on each scroll step, 2 when a fling starts, 0 when scrolling
     * settles.
     */
    public static interface ScrollListener {
        void onStateChanged(AdapterView<ListAdapter> view, int state);
    }

    /**
     * Scrolls the strip while a dragged item is held in the outer tenth of the view on either
     * side, posting 8 px steps to the UI thread every 30 ms from a background thread.
     */
    private final class AutoScroller {
        private int scrollStep;
        private volatile boolean running = false;
        private volatile int generation = 0;
        private boolean threadStarted = false;
        private int leftEdge = HorizontialListView.this.getWidth() * 1 / 10;
        private int rightEdge = HorizontialListView.this.getWidth() * 9 / 10;

        /**
         * Sets the direction from the finger x and starts a thread on first entry into an edge
         * zone; in the middle it stops scrolling so a later edge entry starts a new thread.
         * Returns whether scrolling is active.
         */
        public final boolean updateScrollDirection(int curX) {
            if(curX < leftEdge) {
                scrollStep = -8;
                running = true;
                autoScrolling = true;
                if(!threadStarted) {
                    startAutoScrolling();
                }
            } else if(curX > rightEdge) {
                scrollStep = 8;
                running = true;
                autoScrolling = true;
                if(!threadStarted) {
                    startAutoScrolling();
                }
            } else {
                scrollStep = 0;
                running = false;
                threadStarted = false;
            }

            return running;
        }

        private void startAutoScrolling() {
            threadStarted = true;
            // Each thread keeps its generation and exits when a newer one starts or running turns
            // false; both are volatile because this loop reads them off the UI thread.
            final int gen = ++generation;
            (new Thread(new Runnable() {
                public final void run() {
                    while(running && gen == generation) {
                        HorizontialListView.this.post(new Runnable() {
                            public final void run() {
                                // The scroll itself runs on the UI thread through post.
                                HorizontialListView.this.scrollByOffset(scrollStep);
                            }
                        });
                        SystemClock.sleep(30L);
                    }

                }
            })).start();
        }

        public final void stop() {
            running = false;
        }
    }
}
