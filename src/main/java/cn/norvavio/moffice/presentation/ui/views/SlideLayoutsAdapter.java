package cn.norvavio.moffice.presentation.ui.views;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import cn.norvavio.moffice.presentation.Presentation;

import unnamed.BitmapHolder;
import unnamed.RenderQuality;
import unnamed.SlideManager;

/**
 * The slides of the presentation as thumbnails for a slide list (vertical or the horizontal
 * strip): a click shows the slide, a long press starts a drag that the list turns into a move;
 * thumbnails are rendered for the items in view.
 */
public final class SlideLayoutsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, HorizontialListView.ScrollListener {
	public static final int THUMBNAIL_WIDTH = 160;
	private final Presentation presentation;
	private final SparseArray<Bitmap> thumbnails = new SparseArray<Bitmap>();
	private AdapterView<?> listView;
	private boolean longPress;
	private int longPressPosition = -1;
	private int sortTarget = -1;
	private int selectedIndex;

	public SlideLayoutsAdapter(Presentation presentation) {
		this.presentation = presentation;
	}

	public void setListView(AdapterView<?> listView) {
		this.listView = listView;
	}

	public int getCount() {
		return SlideManager.getSlideCount();
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
		view.setAdjustViewBounds(true);
		view.setImageBitmap(thumbnails.get(position));
		// the selected slide is framed; the row a dragged slide would land on is marked
		view.setBackgroundColor(position == selectedIndex ? 0xFF2F80ED : position == sortTarget ? 0xFF888888 : 0);
		view.setPadding(4, 4, 4, 4);
		return view;
	}

	/** A fresh picture of the slide at index (the caller may recycle it), or null. */
	public Bitmap getThumbnail(int index) {
		BitmapHolder holder = SlideManager.renderSlide(null, index, THUMBNAIL_WIDTH, RenderQuality.MIDDLE,
				Bitmap.Config.ARGB_8888);
		return holder == null ? null : holder.getBitmap();
	}

	/** Renders the thumbnails of rows from up to (not including) to that are not rendered yet. */
	public void loadRange(int from, int to) {
		boolean changed = false;
		for (int i = Math.max(0, from); i < Math.min(to, getCount()); i++) {
			if (thumbnails.get(i) == null) {
				thumbnails.put(i, getThumbnail(i));
				changed = true;
			}
		}
		if (changed) {
			notifyDataSetChanged();
		}
	}

	/** How many items the list shows at once (its children are the items in view). */
	public int getVisibleCount() {
		return listView == null ? 0 : Math.max(1, listView.getChildCount());
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setSelectedPosition(int position) {
		setSelectedIndex(position);
	}

	public int getSelectedPosition() {
		return selectedIndex;
	}

	/** The strip shows the slides first to last: their thumbnails are rendered. */
	public void setVisibleRange(int first, int last) {
		loadRange(first, last + 1);
	}

	/** The picture a dragged slide shows under the finger (the caller recycles it). */
	public Bitmap createPreviewBitmap(int index) {
		return getThumbnail(index);
	}

	/** Shows the slide of the row. */
	public void clickItem(int position, View view) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		selectedIndex = position;
		presentation.getWorkspace().gotoSlide(position);
		notifyDataSetChanged();
	}

	public boolean isLongPress() {
		return longPress;
	}

	public void setLongPress(boolean longPress) {
		this.longPress = longPress;
	}

	public int getLongPressPosition() {
		return longPressPosition;
	}

	/** The slide being dragged (the long-pressed one), -1 when none. */
	public int getDraggedPosition() {
		return longPressPosition;
	}

	public void setDraggedPosition(int position) {
		longPressPosition = position;
	}

	/** The place marked for the dragged slide (the sort target), -1 while none is marked. */
	public int getStartPosition() {
		return sortTarget;
	}

	/** A long press released without a drag: the slide is shown, as on a click. */
	public void onItemRelease(int position, View view) {
		clickItem(position, view);
	}

	public void setSortTarget(int position) {
		sortTarget = position;
	}

	/** Forgets the drag: no long-pressed row, no target; the moved slides' thumbnails are rendered again. */
	public void resetDrag() {
		longPress = false;
		longPressPosition = -1;
		sortTarget = -1;
		thumbnails.clear();
		if (listView != null) {
			loadRange(listView.getFirstVisiblePosition(), listView.getFirstVisiblePosition() + getVisibleCount());
		}
	}

	public void endDrag() {
		resetDrag();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickItem(position, view);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		longPress = true;
		longPressPosition = position;
		return true;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		loadRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** The strip came to rest (state 0): the thumbnails of the slides in view are rendered. */
	public void onStateChanged(AdapterView<ListAdapter> view, int state) {
		if (state == 0) {
			loadRange(view.getFirstVisiblePosition(), view.getLastVisiblePosition() + 1);
		}
	}
}
