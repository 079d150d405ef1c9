/*
 * A thumbnail strip drawn by hand on one View. The items of an AnimationTarget are laid out along
 * the current direction, shifted by a scroll offset that is zero or negative. The offset is the
 * one piece of shared state: every relayout, whether from a scroll, a hit test, a size change or a
 * draw, passes it to layoutItems, so item bounds always match what is drawn. Touches go to a
 * GestureDetector for taps, long presses and scrolls, except while a drag is active; the next
 * finger lift then ends the drag. onDraw advances a running FrameAnimation one frame at a time and
 * then draws every item.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import unnamed.FrameAnimation;
import unnamed.AnimationTarget;
import unnamed.SlideDirection;
import unnamed.SlideItemType;
import unnamed.SlideManager;
import unnamed.TreeItem;

/**
 * The slide thumbnail strip: draws the items of its AnimationTarget in a row or a column, scrolls
 * with the finger, reports taps and long presses, and moves a dragged slide to where it is dropped.
 */
public class CustomListView extends View {

	public interface OnItemClickListener {
		void onItemClick(CustomListView target, TreeItem item, int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(CustomListView target, TreeItem item);
	}

	public interface OnScrollListener {
		void onScrollStart();

		void onScrollStateChanged(int scrollState);
	}

	public interface OnLayoutListener {
		void onLayoutChanged();
	}

	/** Told when a dragged slide is dropped on another place. */
	public interface OnItemMoveListener {
		void onItemMoved(int from, int to);
	}

	private SlideDirection direction = SlideDirection.HORZ;
	private AnimationTarget slideList;
	private OnItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;
	private OnScrollListener scrollListener;
	private OnLayoutListener layoutListener;
	private OnItemMoveListener moveListener;
	/**
	 * Pixels the items are moved back along the direction: 0 shows the first item at the start,
	 * and more negative values show later items.
	 */
	private int scrollOffset;
	/**
	 * While set, all touch events go to the drop handling in onTouchEvent instead of the gesture
	 * detector.
	 */
	private TreeItem dragItem;
	private FrameAnimation animation;
	private final GestureDetector detector;

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouchEvent return true, so the view keeps
				// getting the move and up events of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int pos = positionAt(e.getX(), e.getY());
				if (pos >= 0 && itemClickListener != null) {
					itemClickListener.onItemClick(CustomListView.this, slideList.getItem(pos), pos);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int pos = positionAt(e.getX(), e.getY());
				if (pos >= 0 && itemLongClickListener != null) {
					itemLongClickListener.onItemLongClick(CustomListView.this, slideList.getItem(pos));
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scrollListener != null) {
					scrollListener.onScrollStart();
				}
				// The detector's distance is the old position minus the new one, so it is negated.
				// A finger moving 30 pixels left gives dx 30 and a delta of -30, and the items
				// follow the finger.
				scrollItemsBy(-(int) (direction == SlideDirection.VERT ? dy : dx));
				return true;
			}
		});
	}

	public void setDirection(SlideDirection direction) {
		this.direction = direction;
	}

	public SlideDirection getOrientation() {
		return direction;
	}

	public SlideDirection getSlideDirection() {
		return direction;
	}

	/** Moves the items by offset pixels (the thumbnail animations follow a growing item). */
	public void scrollByOffset(int offset) {
		scrollItemsBy(offset);
	}

	/** The current slide's item is selected (outlined) and brought into view. */
	public void selectItem(int position) {
		setSelectedPosition(position);
	}

	/** The last slide's item is selected: the one removed was the last. */
	public void selectLastItem(int position) {
		setSelectedPosition(position);
	}

	/** A thumbnail animation ended: the items are drawn at their places again. */
	public void onAnimationFinished() {
		notifyDataSetChanged();
		invalidate();
	}

	public void setSlideList(AnimationTarget slideList) {
		this.slideList = slideList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener l) {
		itemLongClickListener = l;
	}

	public void setOnscrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * Despite its name, this registers the layout listener that notifyDataSetChanged calls.
	 */
	public void setmOnItemMoveListener(OnLayoutListener l) {
		layoutListener = l;
	}

	public void setOnItemMoveListener(OnItemMoveListener l) {
		moveListener = l;
	}

	public int getViewWidth() {
		return getWidth();
	}

	public int getViewHeight() {
		return getHeight();
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	private int viewLength() {
		return direction == SlideDirection.VERT ? getHeight() : getWidth();
	}

	private int itemStep() {
		// Example: a slide 160 pixels wide with a margin of 10 gives a horizontal step of 170.
		return (direction == SlideDirection.VERT ? unnamed.SlideLayout.slideSize.getHeight()
				: unnamed.SlideLayout.slideSize.getWidth()) + unnamed.SlideLayout.margin;
	}

	private void relayout() {
		if (slideList != null) {
			slideList.layoutItems(direction, scrollOffset);
		}
	}

	/** Moves the items by delta pixels, kept within the content. */
	public void scrollItemsBy(int delta) {
		if (slideList == null) {
			return;
		}
		// Lowest allowed offset. With a 500 pixel view and 1200 pixels of content it is -700. When
		// the content is shorter than the view it is 0, so the strip cannot scroll.
		int min = Math.min(0, viewLength() - slideList.getContentLength(direction));
		scrollOffset = Math.max(min, Math.min(0, scrollOffset + delta));
		relayout();
		invalidate();
	}

	public void scrollContent(int delta) {
		scrollItemsBy(-delta);
	}

	public void smoothScrollTo(int from, int to, boolean animate) {
		// Moves the items at once by from minus to. For example, from 100 to 300 shifts them back
		// by 200 pixels.
		scrollItemsBy(from - to);
	}

	/** Scrolls so that the item at position is the first one shown. */
	public void setSelection(int position) {
		if (slideList == null) {
			return;
		}
		// The offset is reset first so the delta is absolute. Position 3 with a step of 170 asks
		// for -510, but near the end the clamp may stop short, so the item is not then first.
		scrollOffset = 0;
		scrollItemsBy(-position * itemStep());
	}

	public void setSelectedPosition(int position) {
		if (slideList != null && position >= 0 && position < slideList.getCount()) {
			slideList.setCurrentIndex(position);
			// Example: an offset of -340 with position 1 and a step of 170 gives a start of -170,
			// which is before the view, so the strip scrolls to it.
			int start = scrollOffset + position * itemStep(); // scrolls unless the item, with the margin before it, shows whole
			if (start < 0 || start + itemStep() > viewLength()) {
				setSelection(position);
			}
			invalidate();
		}
	}

	public int getFirstVisiblePosition() {
		// Integer division: an offset of -250 with a step of 170 gives item 1, even though item 0
		// is still partly shown.
		return Math.max(0, -scrollOffset / itemStep());
	}

	public int getLastVisiblePosition() {
		if (slideList == null) {
			return -1;
		}
		// The max keeps the result at the first item while the view has no size yet. For example,
		// an offset of 0 with a 500 pixel view and a step of 170 gives 499/170 = 2, capped at the
		// last index.
		int last = (-scrollOffset + Math.max(viewLength(), 1) - 1) / itemStep();
		return Math.min(slideList.getCount() - 1, last);
	}

	public boolean isItemVisible(int position) {
		return position >= getFirstVisiblePosition() && position <= getLastVisiblePosition();
	}

	public void notifyDataSetChanged() {
		relayout();
		// The listener is called only when there are items and the view has a width, so it is not
		// called before the first layout.
		if (layoutListener != null && slideList != null && slideList.getCount() > 0 && getWidth() > 0) {
			layoutListener.onLayoutChanged();
		}
	}

	/** Position of the item under a point, or -1. */
	public int positionAt(float x, float y) {
		if (slideList == null) {
			return -1;
		}
		// Items are laid out again first so their bounds match the current offset before the hit
		// test.
		relayout();
		for (int i = 0; i < slideList.getCount(); i++) {
			if (slideList.getItem(i).getBounds() != null
					&& slideList.getItem(i).getBounds().contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	/** Starts dragging a slide; it is dropped where the finger is lifted. */
	public void startDrag(TreeItem item) {
		dragItem = item;
	}

	public void startAnimation(FrameAnimation animation) {
		this.animation = animation;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragItem != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int to = positionAt(event.getX(), event.getY());
				// The index is read before the drag is cleared. A drop on empty space, on the same
				// item or on a non-NORMAL item only ends the drag.
				int from = dragItem.getIndex();
				dragItem = null;
				if (to >= 0 && to != from && slideList.getItem(to).getItemType() == SlideItemType.NORMAL
						&& moveListener != null) {
					moveListener.onItemMoved(from, to);
				}
				invalidate();
			}
			return true;
		}
		boolean handled = detector.onTouchEvent(event);
		// Scroll state 0 is reported on every lift, taps included.
		if (event.getAction() == MotionEvent.ACTION_UP && scrollListener != null) {
			scrollListener.onScrollStateChanged(0);
		}
		return handled || super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		notifyDataSetChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animation != null) {
			animation.update(SystemClock.uptimeMillis());
			if (animation.isFinished()) {
				// The field is cleared before reset so that later draws do not step the finished
				// animation again. An animation still running asks for another frame through
				// postInvalidate.
				FrameAnimation done = animation;
				animation = null;
				done.reset();
			} else {
				postInvalidate();
			}
		}
		if (slideList == null || SlideManager.getInstance() == null) {
			return;
		}
		relayout();
		for (TreeItem item : slideList.getItems()) {
			item.draw(canvas);
		}
	}
}
