package unnamed;

import android.graphics.Rect;

import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.presentation.ui.views.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide list's model: one TreeItem per slide and the "new slide" button after them, the
 * current slide, multi-select state, and the items' bounds for the list drawing them.
 */
public final class AnimationTarget implements ShareSelection {
	private final Presentation presentation;
	private final OnBitmapRenderListener source;
	private final List<TreeItem> items = new ArrayList<TreeItem>();
	private NewPptButton tailItem;
	private int currentIndex;
	private boolean multiSelect;
	private SlideDirection laidOut = SlideDirection.HORZ;

	public AnimationTarget(Presentation presentation, int count, OnBitmapRenderListener source) {
		this.presentation = presentation;
		this.source = source;
		SlideLayout.applyScale(SlideLayout.slideWidth * 1.0f / SlideLayout.slideHeight);
		buildItems(count);
	}

	private void buildItems(int count) {
		items.clear();
		for (int i = 0; i < count; i++) {
			TreeItem item = new TreeItem(i, source);
			item.setPadding(new Rect(SlideLayout.padding));
			item.setTapListener(new BitmapSize(SlideLayout.slideSize.getWidth(), SlideLayout.slideSize.getHeight()));
			items.add(item);
		}
		tailItem = new NewPptButton(count, presentation);
		tailItem.setPadding(new Rect(SlideLayout.padding));
		tailItem.setTapListener(SlideLayout.slideSize);
		if (!multiSelect && !presentation.isReadOnly()) {
			items.add(tailItem);
		}
		if (currentIndex >= count) {
			currentIndex = Math.max(0, count - 1);
		}
		for (TreeItem item : items) {
			item.setSelectionMarkVisible(multiSelect);
			item.setOutlined(item.getIndex() == currentIndex && item.getItemType() == SlideItemType.NORMAL);
		}
	}

	public Presentation getPresentation() {
		return presentation;
	}

	/** The slides changed (added, removed, moved): the items are built again. */
	public void updateItems() {
		buildItems(SlideManager.getSlideCount());
	}

	/** The same items, drawn again from their thumbnails. */
	public void relayoutItems() {
		for (TreeItem item : items) {
			if (item.getItemType() == SlideItemType.NORMAL) {
				source.refreshThumbnail(item.getIndex());
			}
		}
	}

	public List<TreeItem> getItems() {
		return items;
	}

	/** The items as the thumbnail animations name them. */
	public List<TreeItem> getThumbnails() {
		return items;
	}

	public TreeItem getThumbnail(int position) {
		return items.get(position);
	}

	/** Distance from one item to the next along the list last laid out. */
	public int getItemStep() {
		return (laidOut == SlideDirection.VERT ? SlideLayout.slideSize.getHeight() : SlideLayout.slideSize.getWidth())
				+ SlideLayout.margin;
	}

	/** The screen the thumbnail animations hand their result to when they end. */
	public cn.norvavio.moffice.presentation.Workspace getHost() {
		return presentation.getWorkspace();
	}

	/** The list the finger was on; its pressed state ends with the animation. */
	public android.view.View getPressedView() {
		return getHost().getThumbnailAdapter();
	}

	public int getCount() {
		return items.size();
	}

	public TreeItem getItem(int index) {
		return items.get(Math.max(0, Math.min(index, items.size() - 1)));
	}

	public TreeItem getCurrentItem() {
		return getItem(currentIndex);
	}

	public TreeItem getTailItem() {
		return tailItem;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		for (TreeItem item : items) {
			item.setOutlined(item.getIndex() == index && item.getItemType() == SlideItemType.NORMAL);
		}
	}

	public void enterMultiSelect() {
		multiSelect = true;
		items.remove(tailItem);
		for (TreeItem item : items) {
			item.setSelectionMarkVisible(true);
			item.setSelected(false);
		}
	}

	public void exitMultiSelect() {
		multiSelect = false;
		for (TreeItem item : items) {
			item.setSelectionMarkVisible(false);
			item.setSelected(false);
		}
	}

	public void selectItem(int index) {
		if (multiSelect) {
			getItem(index).setSelected(true);
		} else {
			setCurrentIndex(index);
		}
	}

	public void deselectItem(int index) {
		getItem(index).setSelected(false);
	}

	/** Indexes of the slides chosen in multi-select. */
	public ArrayList<Integer> getSelectedIndexes() {
		ArrayList<Integer> out = new ArrayList<Integer>();
		for (TreeItem item : items) {
			if (item.getItemType() == SlideItemType.NORMAL && item.isSelected()) {
				out.add(item.getIndex());
			}
		}
		return out;
	}

	public int getSelectedCount() {
		return getSelectedIndexes().size();
	}

	public void setItemChecked(CustomListView list, int index, int offset, boolean checked) {
		getItem(index + offset).setSelected(checked);
		list.invalidate();
	}

	public void scrollToItem(CustomListView list, int index) {
		list.setSelection(index);
	}

	/** Lays the items out one after another along the list, from the scroll offset on. */
	public void layoutItems(SlideDirection direction, int offset) {
		laidOut = direction;
		int w = SlideLayout.slideSize.getWidth();
		int h = SlideLayout.slideSize.getHeight();
		int pos = offset;
		for (TreeItem item : items) {
			Rect r;
			if (direction == SlideDirection.VERT) {
				r = new Rect(SlideLayout.offsetRect.left, pos + SlideLayout.margin, SlideLayout.offsetRect.left + w,
						pos + SlideLayout.margin + h);
				pos += h + SlideLayout.margin;
			} else {
				r = new Rect(pos + SlideLayout.margin, SlideLayout.margin, pos + SlideLayout.margin + w,
						SlideLayout.margin + h);
				pos += w + SlideLayout.margin;
			}
			item.setBounds(r);
		}
	}

	/** Length of all items along the list. */
	public int getContentLength(SlideDirection direction) {
		int step = direction == SlideDirection.VERT ? SlideLayout.slideSize.getHeight() : SlideLayout.slideSize.getWidth();
		return items.size() * (step + SlideLayout.margin) + SlideLayout.margin;
	}
}
