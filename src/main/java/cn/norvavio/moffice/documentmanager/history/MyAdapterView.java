/*
 * Holds the shared state of an adapter-backed view: the item count, the first visible position,
 * and two selections. selectedPosition is the one laid out, nextSelectedPosition the one
 * requested, and the old pair is the last one reported. An adapter change marks dataChanged and
 * requests a layout. A subclass's layout then calls handleDataChanged to clamp the request, places
 * the items, and calls checkSelectionChanged, which tells the listener only when the laid-out
 * selection differs from the last one reported.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * The adapter-view base of the history gallery: positions, selection and its listeners, kept in
 * package fields that the spinner and gallery subclasses work on.
 */
public abstract class MyAdapterView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);

        default void onNothingSelected() {
        }
    }

    int firstPosition;
    int itemCount;
    int oldItemCount;
    int selectedPosition = -1;
    /**
     * Long.MIN_VALUE means no row; rowId returns it when there is no adapter or the position is
     * out of range.
     */
    long selectedRowId = Long.MIN_VALUE;
    int nextSelectedPosition = -1;
    long nextSelectedRowId = Long.MIN_VALUE;
    int oldSelectedPosition = -1;
    long oldSelectedRowId = Long.MIN_VALUE;
    boolean dataChanged;
    boolean needSync;
    int syncMode;
    /**
     * handleDataChanged uses this in place of nextSelectedPosition while needSync is set.
     */
    int restoredPosition;
    boolean inLayout;

    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    OnItemSelectedListener onItemSelectedListener;

    public MyAdapterView(Context context) {
        super(context);
    }

    public MyAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Adapter getAdapter();

    public abstract View getSelectedView();

    public abstract void setSelection(int position);

    public abstract void setAdapter(Adapter adapter);

    /** Follows the adapter: a change relayouts with the new count, invalidation empties the view. */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataChanged = true;
            oldItemCount = itemCount;
            // The old count is kept before the new one is read; nothing is laid out here, so the
            // change shows at the next layout.
            itemCount = getAdapter().getCount();
            checkFocus();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            oldItemCount = itemCount;
            itemCount = 0;
            // Invalidation drops the selection outright and cancels any pending restore, whereas
            // onChanged leaves the selection to handleDataChanged.
            selectedPosition = nextSelectedPosition = -1;
            selectedRowId = nextSelectedRowId = Long.MIN_VALUE;
            needSync = false;
            checkFocus();
            requestLayout();
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        // Setting a long-click listener makes the view long-clickable, so that long presses reach
        // it.
        if (!isLongClickable()) setLongClickable(true);
        onItemLongClickListener = l;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        onItemSelectedListener = l;
    }

    public boolean performItemClick(View view, int position, long id) {
        // The id is not passed on; false tells the caller that no listener took the click.
        if (onItemClickListener == null) return false;
        onItemClickListener.onItemClick(view, position);
        return true;
    }

    public int getCount() {
        return itemCount;
    }

    public int getSelectedItemPosition() {
        // Reports the requested selection, which can run ahead of the laid-out one until the next
        // layout.
        return nextSelectedPosition;
    }

    public long getSelectedItemId() {
        return nextSelectedRowId;
    }

    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    public int getPositionForView(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are kept in position order from firstPosition, so child i holds position
            // firstPosition + i; a view that is not a child gives -1.
            if (getChildAt(i) == view) return firstPosition + i;
        }
        return -1;
    }

    void setSelectedPositionInt(int position) {
        selectedPosition = position;
        selectedRowId = rowId(position);
    }

    void setNextSelectedPositionInt(int position) {
        nextSelectedPosition = position;
        nextSelectedRowId = rowId(position);
    }

    private long rowId(int position) {
        Adapter a = getAdapter();
        return a == null || position < 0 || position >= a.getCount() ? Long.MIN_VALUE : a.getItemId(position);
    }

    /** Focusable only while there are items. */
    void checkFocus() {
        setFocusable(getCount() > 0);
    }

    void updateEmptyStatus() {
        // the gallery shows no separate empty view
    }

    /** After the data changed: keeps the selection in range and tells the listener. */
    void handleDataChanged() {
        int count = itemCount;
        if (count > 0) {
            // Clamps into 0..count-1: with count 3, a request of 5 gives 2 and a request of -1
            // gives 0. An empty adapter gives -1.
            int pos = Math.max(0, Math.min(count - 1, needSync ? restoredPosition : nextSelectedPosition));
            needSync = false;
            setNextSelectedPositionInt(pos);
        } else {
            setNextSelectedPositionInt(-1);
        }
        checkSelectionChanged();
    }

    void checkSelectionChanged() {
        // Compares both position and row id, so a different row now at the same position also
        // counts as a change; the old pair is then updated, so each change is reported once.
        if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
            selectionChanged();
            oldSelectedPosition = selectedPosition;
            oldSelectedRowId = selectedRowId;
        }
    }

    void selectionChanged() {
        if (onItemSelectedListener == null) return;
        // Reports the requested position, not the laid-out one; a negative one becomes
        // onNothingSelected.
        int pos = getSelectedItemPosition();
        if (pos >= 0) {
            onItemSelectedListener.onItemSelected(pos);
        } else {
            onItemSelectedListener.onNothingSelected();
        }
    }

    @Override
    public void addView(View child) {
        // Adding a single child directly is refused; children come from the adapter during layout.
        throw new UnsupportedOperationException("addView is not supported in an adapter view");
    }
}
