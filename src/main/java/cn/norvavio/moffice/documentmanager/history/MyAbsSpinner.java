/*
 * An abstract adapter-backed view group for a gallery-like spinner. It holds a SpinnerDataAdapter
 * and watches it with a data-set observer. It measures itself from the view at the next selected
 * position and caches child views by adapter position in a RecycleBin. It saves and restores the
 * selected row id and position across state changes. Subclasses supply layoutSelected. While
 * blockLayoutRequests is set, requestLayout calls on this view are dropped, so internal changes
 * don't schedule another layout pass.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.SpinnerAdapter;

public abstract class MyAbsSpinner extends MyAdapterView {

	/**
	 * Must be a SpinnerDataAdapter; setAdapter casts to it, so any other adapter type throws
	 * ClassCastException.
	 */
	SpinnerDataAdapter adapter;

	int heightMeasureSpec;

	boolean blockLayoutRequests;

	int widthMeasureSpec;

	private DataSetObserver dataSetObserver;

	private android.graphics.Rect hitRect;

	int insetLeft;

	int insetTop;

	int insetRight;

	int insetBottom;

	/**
	 * Effective padding per side, the larger of the view padding and the matching inset,
	 * recomputed on each measure.
	 */
	final android.graphics.Rect childPadding;

	final RecycleBin recycler;

	public MyAbsSpinner(Context context) {
		super(context);
		insetLeft = 0;
		insetTop = 0;
		insetRight = 0;
		insetBottom = 0;
		childPadding = new android.graphics.Rect();
		recycler = new RecycleBin();
		initAbsSpinner();
	}

	public MyAbsSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyAbsSpinner(Context context, AttributeSet attrs,
                                         int defStyle) {
		super(context, attrs, defStyle);
		insetLeft = 0;
		insetTop = 0;
		insetRight = 0;
		insetBottom = 0;
		childPadding = new android.graphics.Rect();
		recycler = new RecycleBin();
		initAbsSpinner();
	}

	private void initAbsSpinner() {
		setFocusable(true);
		setWillNotDraw(false);
	}

	int getChildHeight(View child) {
		return child.getMeasuredHeight();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Given in onMeasure to adapter views that come without layout params.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public final Adapter getAdapter() {
		return adapter;
	}

	@Override
	public final int getCount() {
		return itemCount;
	}

	@Override
	public final View getSelectedView() {
		if (itemCount > 0 && selectedPosition >= 0) {
			// Child index is offset by firstPosition, for example selection 5 with firstPosition 3
			// reads child 2.
			return getChildAt(selectedPosition - firstPosition);
		} else {
			return null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize;
		int heightSize;

		widthSize = 0;
		heightSize = 0;
		childPadding.left = getPaddingLeft() <= insetLeft ? insetLeft
				: getPaddingLeft();
		childPadding.top = getPaddingTop() <= insetTop ? insetTop
				: getPaddingTop();
		childPadding.right = getPaddingRight() <= insetRight ? insetRight
				: getPaddingRight();
		childPadding.bottom = getPaddingBottom() <= insetBottom ? insetBottom
				: getPaddingBottom();
		if (dataChanged)
			handleDataChanged();
		int preferredHeight = 0;
		int preferredWidth = 0;
		boolean needsMeasuring = true;
		// This local hides the selectedPosition field; measuring uses the next selection, not the
		// current one.
		int selectedPosition = nextSelectedPosition;
		if (selectedPosition >= 0 && adapter != null
				&& selectedPosition < adapter.getCount()) {
			// The scrap lookup removes the entry, so the view is put back afterwards for layout to
			// reuse.
			View view = recycler.getScrapView(selectedPosition);
			if (view == null)
				view = adapter.getView(selectedPosition, null, this);
			if (view != null)
				recycler.addScrap(selectedPosition, view);
			if (view != null) {
				if (view.getLayoutParams() == null) {
					blockLayoutRequests = true;
					view.setLayoutParams(generateDefaultLayoutParams());
					blockLayoutRequests = false;
				}
				measureChild(view, widthMeasureSpec, heightMeasureSpec);

				preferredHeight = getChildHeight(view) + childPadding.top
						+ childPadding.bottom;
				preferredWidth = view.getMeasuredWidth() + childPadding.left
						+ childPadding.right;
				needsMeasuring = false;
			}
		}
		if (needsMeasuring) {
			preferredHeight = childPadding.top + childPadding.bottom;
			// With no view to measure, width counts only padding and only for an UNSPECIFIED
			// width; otherwise it stays 0 and the minimum width and the spec decide it.
			if (widthMode == MeasureSpec.UNSPECIFIED)
				preferredWidth = childPadding.left + childPadding.right;
		}
		preferredHeight = Math.max(preferredHeight, getSuggestedMinimumHeight());
		preferredWidth = Math.max(preferredWidth, getSuggestedMinimumWidth());
		heightSize = resolveSize(preferredHeight, heightMeasureSpec);
		widthSize = resolveSize(preferredWidth, widthMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
		// Keeps the specs in the package-visible fields, since the parameters hide those fields
		// inside this method.
		this.heightMeasureSpec = heightMeasureSpec;
		this.widthMeasureSpec = widthMeasureSpec;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Only a saved non-negative row id triggers a resync; the restored position is a fallback
		// used during the next layout.
		if (ss.selectedId >= 0L) {
			dataChanged = true;
			needSync = true;
			nextSelectedRowId = ss.selectedId;
			restoredPosition = ss.position;
			syncMode = 0;
			requestLayout();
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.selectedId = selectedRowId;
		// Position is saved only with a valid row id, otherwise -1, so the pair stays consistent
		// on restore.
		if (ss.selectedId >= 0L)
			ss.position = nextSelectedPosition;
		else
			ss.position = -1;
		return ss;
	}

	final void resetList() {
		dataChanged = false;
		needSync = false;
		removeAllViewsInLayout();
		oldSelectedPosition = -1;
		// Long.MIN_VALUE marks no previous row id.
		oldSelectedRowId = Long.MIN_VALUE;
		setNextSelectedPositionInt(-1);
		setSelectedPositionInt(-1);
		invalidate();
	}

	final void recycleChildren() {
		int childCount = getChildCount();
		RecycleBin recycler = this.recycler;
		int position = firstPosition;
		for (int i = 0; i < childCount; i++)
			recycler.addScrap(position + i, getChildAt(i));
	}

	abstract void layoutSelected();

	/**
	 * Scans from the last child back so that, where children overlap, the one drawn on top wins.
	 * Hit rects are in this view's coordinates, and -1 means no visible child contains the point.
	 * The Rect is reused across calls.
	 */
	public final int pointToPosition(int x, int y) {
		if (hitRect == null)
			hitRect = new android.graphics.Rect();
		android.graphics.Rect frame = hitRect;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y))
					return firstPosition + i;
			}
		}

		return -1;
	}

	@Override
	public void requestLayout() {
		if (!blockLayoutRequests)
			super.requestLayout();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter((SpinnerAdapter) adapter);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (this.adapter != null) {
			// The old observer is detached before the reset so the old adapter stops notifying
			// this view.
			this.adapter.unregisterDataSetObserver(dataSetObserver);
			resetList();
		}
		this.adapter = (SpinnerDataAdapter) adapter;
		oldSelectedPosition = -1;
		oldSelectedRowId = Long.MIN_VALUE;
		if (this.adapter != null) {
			oldItemCount = itemCount;
			itemCount = this.adapter.getCount();
			checkFocus();
			dataSetObserver = new MyAdapterView.AdapterDataSetObserver();
			this.adapter.registerDataSetObserver(dataSetObserver);
			// A non-empty adapter starts selected at 0 and an empty one at -1.
			int position = itemCount <= 0 ? -1 : 0;
			setNextSelectedPositionInt(position);
			setSelectedPositionInt(position);
			if (itemCount == 0)
				updateEmptyStatus();
		} else {
			checkFocus();
			resetList();
			updateEmptyStatus();
		}
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		// Selection is applied on the next layout pass.
		setSelectedPositionInt(position);
		requestLayout();
		invalidate();
	}

	public void setSelection(int position, boolean animate) {
		// This variant lays out at once through layoutSelected, with layout requests blocked
		// meanwhile, and does nothing when the position equals oldSelectedPosition.
		boolean shouldAnimate = animate && firstPosition <= position
				&& position <= (firstPosition + getChildCount()) - 1;
		if (position != oldSelectedPosition) {
			blockLayoutRequests = true;
			int delta = position - selectedPosition;
			setSelectedPositionInt(position);
			layoutSelected();
			if (shouldAnimate)
				;
			blockLayoutRequests = false;
		}
	}

	static final class SavedState extends BaseSavedState {

		long selectedId;

		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			// Fields are read in the same order writeToParcel writes them (long, then int);
			// changing one order without the other corrupts the restore.
			selectedId = in.readLong();
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeLong(selectedId);
			out.writeInt(position);
		}

		@Override
		public String toString() {
			return (new StringBuilder())
					.append("AbsSpinner.SavedState{").append(Integer.toHexString(System.identityHashCode(this)))
					.append(" selectedId=").append(selectedId)
					.append(" position=").append(position).append("}")
					.toString();
		}

		/**
		 * Parcelable unmarshalling finds this CREATOR to rebuild the state from a Parcel.
		 */
		public static final android.os.Parcelable.Creator<SavedState> CREATOR = new android.os.Parcelable.Creator() {

			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

	}

	final class RecycleBin {

		/**
		 * Keyed by adapter position; addScrap replaces any view already stored at that key.
		 */
		private final SparseArray<View> scrapViews;

		public final void addScrap(int position, View v) {
			scrapViews.put(position, v);
		}

		final View getScrapView(int position) {
			View result = scrapViews.get(position);
			// A hit is removed so the same view is never handed out twice.
			if (result != null)
				scrapViews.delete(position);
			return result;
		}

		final void clear() {
			SparseArray<View> scrap = scrapViews;
			int count = scrap.size();
			for (int i = 0; i < count; i++) {
				View view = scrap.valueAt(i);
				if (view != null)
					MyAbsSpinner.this.removeDetachedView(view, true);
			}

			scrap.clear();
		}

		private RecycleBin() {
			scrapViews = new SparseArray<>();
		}

	}

}
