/*
 * Centres the selected adapter item and fills the space on each side with its neighbours, a fixed
 * gap apart; all items but the selected one are drawn with unselectedAlpha. Touch goes through a
 * GestureDetector: a drag steps the selection once per threshold crossed, a fling steps it once
 * only if the drag did not, and a tap either selects an item or clicks it. Insert and remove only
 * fade an on-screen view and wait 200 ms. They then let the caller change the data and notify the
 * adapter, so that the next layout rebuilds the row.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The recent-files gallery: the selected item sits in the middle with its neighbours beside it.
 * A drag or fling moves the selection by one item, a tap on a side item selects it, a tap on the
 * selected item clicks it, a long press reports a long click, and the left/right keys move the
 * selection. Insertions and removals run a short fade before the caller's data change.
 */
public class MyGallery extends MyAbsSpinner {

    /** Told when an insert or remove animation starts and ends. */
    public interface OnAnimatingListener {
        default void onAnimationStart() {
        }

        default void onAnimationEnd() {
        }
    }

    public interface OnInsertListener {
        void onInserted();
    }

    public interface OnRemoveListener {
        void onRemoved();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private static final int ANIMATION_MS = 200;

    private float unselectedAlpha = 1f;
    private int spacing;
    private boolean animating;
    private Runnable keyupCallback;
    private OnAnimatingListener animatingListener;
    private float dragX;
    private int downPosition;
    private final GestureDetector detector;

    public MyGallery(Context context) {
        this(context, null);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default gap of 12 dp, for example 24 px on a screen of density 2.
        spacing = (int) (12 * getResources().getDisplayMetrics().density);
        setFocusable(true);
        setWillNotDraw(false);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                dragX = 0;
                // Recording the position at touch-down lets onFling tell whether the drag already
                // moved the selection.
                downPosition = selectedPosition;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector's dx is the previous x minus the current one, so a finger moving
                // left makes dragX positive and steps to the next item.
                dragX += dx;
                View sel = getSelectedView();
                // The threshold is half the selected item's width, or a third of the gallery's
                // width if there is none. A 200 px item steps once per 100 px of drag; dragX
                // restarts at 0 after each step, so a long drag moves several items.
                int step = sel == null ? getWidth() / 3 : sel.getWidth() / 2;
                if (step > 0 && Math.abs(dragX) > step) {
                    moveSelection(dragX > 0 ? 1 : -1);
                    dragX = 0;
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Counts only mostly horizontal flings, and only if the drag moved nothing, so one
                // gesture never steps twice; a negative vx (finger moving left) goes to the next
                // item.
                if (Math.abs(vx) > Math.abs(vy) && selectedPosition == downPosition) { // the drag moved none
                    moveSelection(vx < 0 ? 1 : -1);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                if (position < 0) return false;
                View child = getChildAt(position - firstPosition);
                if (position == selectedPosition) {
                    // Only a tap on the selected item is a click; a tap on a neighbour only
                    // selects it.
                    performItemClick(child, position, getAdapter().getItemId(position));
                } else {
                    setSelection(position);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                if (position >= 0 && onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(getChildAt(position - firstPosition), position);
                }
            }
        });
    }

    public void setUnselectedAlpha(float alpha) {
        unselectedAlpha = alpha;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setKeyupCallback(Runnable r) {
        keyupCallback = r;
    }

    public void setOnAnimatingListener(OnAnimatingListener l) {
        animatingListener = l;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    void moveSelection(int delta) {
        int target = selectedPosition + delta;
        // Out-of-range steps do nothing, for example delta -1 at position 0, so the ends never
        // wrap.
        if (target >= 0 && target < itemCount) {
            setSelection(target);
            // Tells the selection listener now instead of waiting for the layout.
            checkSelectionChanged();
        }
    }

    @Override
    public void setSelection(int position) {
        // The request is recorded before the base class acts on it, so the next layout centres
        // this position.
        setNextSelectedPositionInt(position);
        super.setSelection(position);
    }

    @Override
    void layoutSelected() {
        layoutItems();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        layoutItems();
        inLayout = false;
    }

    private void layoutItems() {
        if (dataChanged) {
            handleDataChanged();
        }
        if (itemCount == 0 || getAdapter() == null) {
            resetList();
            return;
        }
        if (nextSelectedPosition >= 0) {
            // Makes the requested selection the laid-out one, capped at the last item.
            setSelectedPositionInt(Math.min(nextSelectedPosition, itemCount - 1));
        }
        recycleChildren();
        detachAllViewsFromParent();
        // After a data change, saved views would show stale items, so they are dropped rather than
        // reused.
        if (dataChanged) {
            recycler.clear(); // the adapter has let go of the old views and their pictures
        }
        int width = getWidth(), center = width / 2;
        View sel = obtainView(selectedPosition);
        addViewInLayout(sel, 0, sel.getLayoutParams(), true);
        firstPosition = selectedPosition;
        // In a 1000 px gallery, a 300 px selected item starts at 350.
        int left = center - sel.getMeasuredWidth() / 2;
        place(sel, left);
        int x = left - spacing;
        // Walks left while x is still positive, each item ending one gap before the previous one.
        // With 24 px gaps, the previous item starts at 26 and the one before it at -298, partly
        // off screen; x is then negative and the loop stops.
        for (int p = selectedPosition - 1; p >= 0 && x > 0; p--) {
            View v = obtainView(p);
            // Inserting at index 0 keeps the children in position order, and firstPosition follows
            // the leftmost child.
            addViewInLayout(v, 0, v.getLayoutParams(), true);
            firstPosition = p;
            x -= v.getMeasuredWidth();
            place(v, x);
            x -= spacing;
        }
        x = left + sel.getMeasuredWidth() + spacing;
        // The same on the right, appending until the next item would start at or past the right
        // edge.
        for (int p = selectedPosition + 1; p < itemCount && x < width; p++) {
            View v = obtainView(p);
            addViewInLayout(v, -1, v.getLayoutParams(), true);
            place(v, x);
            x += v.getMeasuredWidth() + spacing;
        }
        recycler.clear();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(firstPosition + i == selectedPosition ? 1f : unselectedAlpha);
        }
        invalidate();
        checkSelectionChanged();
        dataChanged = false;
        needSync = false;
        // Syncs the request to what was laid out, so getSelectedItemPosition matches the layout.
        setNextSelectedPositionInt(selectedPosition);
    }

    private View obtainView(int position) {
        View v = recycler.getScrapView(position);
        if (v == null) {
            v = adapter.getView(position, null, this);
        }
        // Views with missing or foreign layout params get this gallery's own type, which
        // checkLayoutParams requires.
        if (v.getLayoutParams() == null || !checkLayoutParams(v.getLayoutParams())) {
            v.setLayoutParams(v.getLayoutParams() == null ? generateDefaultLayoutParams() : generateLayoutParams(v.getLayoutParams()));
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A positive fixed size is measured exactly; wrap or match sizes, which are negative
        // constants, get at most the gallery's width, or its height inside the padding.
        int ws = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(0, getWidth()), MeasureSpec.AT_MOST);
        int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        v.measure(ws, hs);
        return v;
    }

    private void place(View v, int left) {
        // Centres vertically inside the padding: with height 500 and padding 20 top and bottom, a
        // 300 px child gets top 100.
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - v.getMeasuredHeight()) / 2;
        v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling sees an event only when the detector did not consume it.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveSelection(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveSelection(1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (selectedPosition >= 0) {
                // Center and Enter click the selected item on release, as a tap on it would.
                performItemClick(getSelectedView(), selectedPosition, getAdapter().getItemId(selectedPosition));
            }
            return true;
        }
        if (keyupCallback != null) {
            keyupCallback.run();
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Fades a new item in at position, then lets the caller add it to the data. */
    public void animateInsert(int position, String thumbnailPath, final OnInsertListener listener) {
        startAnimating();
        // v is null when the position is off screen; then only the wait and the data change
        // happen.
        View v = getChildAt(position - firstPosition);
        if (v != null) {
            v.setAlpha(0.3f);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The caller changes the data before the notify below, so the relayout sees the
                // new item.
                listener.onInserted();
                endAnimating();
                dataChanged();
            }
        }, ANIMATION_MS);
    }

    /** Fades the item at position out, then lets the caller remove it from the data. */
    public void animateRemove(int position, final OnRemoveListener listener) {
        startAnimating();
        final View v = getChildAt(position - firstPosition);
        if (v != null) {
            v.animate().alpha(0f).setDuration(ANIMATION_MS).start();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRemoved();
                if (v != null) {
                    // The alpha is reset so the view is not left invisible if it is shown again.
                    v.setAlpha(1f);
                }
                endAnimating();
                dataChanged();
            }
        }, ANIMATION_MS);
    }

    /** The items changed under the animation: the gallery reads the adapter again. */
    private void dataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void startAnimating() {
        animating = true;
        if (animatingListener != null) animatingListener.onAnimationStart();
    }

    private void endAnimating() {
        animating = false;
        if (animatingListener != null) animatingListener.onAnimationEnd();
    }
}
