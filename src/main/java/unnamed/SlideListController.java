/*
 * Drives a slide thumbnail strip that lives in one of two CustomListViews: the primary list in
 * portrait and the secondary list in landscape. List events (click, long click, scroll, layout)
 * come in through the listener methods. The controller then updates the current or selected items
 * in the AnimationTarget model, moves the workspace to the chosen slide, and places tip and menu
 * anchors. Each path ends with notifyDataSetChanged, which redraws only the list for the current
 * orientation. The mode lives in the static SlideLayout.currentMode and changes only through
 * focusSelectedSlide and exitSlideMode. Both list views must be set before any
 * orientation-dependent method runs, because those methods use the list views without a null
 * check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.presentation.ui.views.ActionHelper;
import cn.norvavio.moffice.presentation.ui.views.CustomListView;
import cn.norvavio.moffice.presentation.ui.views.PresentationEditPanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class SlideListController implements CustomListView.OnItemClickListener,
		CustomListView.OnItemLongClickListener, CustomListView.OnScrollListener, CustomListView.OnLayoutListener {
    /**
     * Used only while the presentation is portrait; every orientation-dependent method picks this
     * list or the secondary one.
     */
    private CustomListView primaryListView;
    private CustomListView secondaryListView;
	/**
	 * Slide model holding the items, the current index and the multi-select state; most actions
	 * here only forward to it.
	 */
	private AnimationTarget slideSession;
	private ThumbnailCache slideView;
	Presentation presentation;
	private SlideCallback callback;
	/**
	 * isScrollPending reports true while either flag is set, and refreshHints clears only one flag
	 * per call, selectPending first. With both set, two calls are needed before isScrollPending
	 * returns false.
	 */
	private boolean scrollPending;
	private boolean selectPending;
	/**
	 * One-shot flag for the first-slide tip in onLayoutChanged; it stays true until the tip is
	 * actually shown.
	 */
	private boolean showFirstTip = true;

	public SlideListController(AnimationTarget slideSession, ThumbnailCache slideView, Presentation presentation) {
		this.slideSession = slideSession;
		this.slideView = slideView;
		this.presentation = presentation;
	}

	/**
	 * Updates the model's items, then redraws, whereas onSlidesReset relayouts them instead.
	 */
	public void onSlidesChanged() {
		slideSession.updateItems();
		notifyDataSetChanged();
	}

	public void onSlidesReset() {
		slideSession.relayoutItems();
		notifyDataSetChanged();
	}

	@Override
	public void onLayoutChanged() {
		// The tip X always comes from the current item's left edge. In portrait, Y is content
		// height minus bottom bar height plus the top inset, so it does not depend on the item. In
		// landscape, Y is the item's top.
		int index = presentation.getWorkspace().getCurrentSlideIndex();
		int offsetX = slideSession.getItem(index).getBounds().left;
		if (presentation.isPortrait()) {
			int offsetY = (int) presentation.getWorkspace().getContentBounds().getHeight()
					- presentation.getBottomBarHeight() + ScreenUtil.getTopInset(presentation);
			presentation.getWorkspace().getEditPanel().getPortraitTipView().setTemp(offsetX, offsetY);
		} else {
			int offsetY = slideSession.getItem(index).getBounds().top;
			presentation.getWorkspace().getEditPanel().getLandscapeTipView().setTemp(offsetX, offsetY);
		}
		// Shown only for slide 0 and only when SlideManager exists and allows it; otherwise the
		// flag stays set and later layouts try again.
		if (showFirstTip && index == 0) {
			if (SlideManager.getInstance() != null && SlideManager.getInstance().shouldShowTip(index)) {
				presentation.getWorkspace().showSlideTip();
				showFirstTip = false;
			}
		}
	}

	public int getCurrentIndex() {
		return slideSession.getCurrentItem().getIndex();
	}

	public AnimationTarget getSlideModel() {
		return slideSession;
	}

	public CustomListView getPrimaryListView() {
		return primaryListView;
	}

	/** The list of the current orientation. */
	public CustomListView getActiveListView() {
		return presentation.isPortrait() ? primaryListView : secondaryListView;
	}

	public int getVisibleCount() {
		// Inclusive range of the active list, e.g. first 3 and last 7 give 5.
		return presentation.isPortrait() ? primaryListView.getLastVisiblePosition()
				- primaryListView.getFirstVisiblePosition() + 1
				: secondaryListView.getLastVisiblePosition() - secondaryListView.getFirstVisiblePosition() + 1;
	}

	/**
	 * Switches to multi-select and then brings the current slide into view. If the tail item is
	 * not in the model's items, only the selection is set.
	 */
	public void focusSelectedSlide() {
		SlideLayout.currentMode = SlideLayout.MODE_MULTI_SELECT;
		slideSession.enterMultiSelect();
		if (!slideSession.getItems().contains(slideSession.getTailItem())) {
			if (presentation.isPortrait()) {
				primaryListView.setSelection(presentation.getWorkspace().getCurrentSlideIndex());
			} else {
				secondaryListView.setSelection(presentation.getWorkspace().getCurrentSlideIndex());
			}
		} else {
			Rect rect = slideSession.getTailItem().getBounds();
			int distance = 0;
			final CustomListView targetList;
			if (presentation.isPortrait()) {
				targetList = primaryListView;
				// Nonzero only when the list already shows its last item. Then the distance is the
				// view width minus the tail's left edge, e.g. 720 - 600 = 120.
				if (primaryListView.getLastVisiblePosition() == slideSession.getCount() - 1) {
					distance = targetList.getViewWidth() - rect.left;
				}
				// A negative scroll offset cancels the animated scroll.
				if (targetList.getViewWidth() + targetList.getScrollOffset() < targetList.getViewWidth()) {
					distance = 0;
				}
			} else {
				targetList = secondaryListView;
				if (secondaryListView.getLastVisiblePosition() == slideSession.getCount() - 1) {
					distance = targetList.getViewHeight() - rect.top;
				}
				if (targetList.getViewHeight() + targetList.getScrollOffset() < targetList.getViewHeight()) {
					distance = 0;
				}
			}
			if (distance > 0) {
				// The overridden reset relayouts and reselects once the animation ends, so the
				// list settles after the scroll rather than jumping before it.
				targetList.startAnimation(new ScrollAnimation(slideSession, targetList, distance) {
					@Override
					public void reset() {
						super.reset();
						onSlidesReset();
						targetList.setSelection(presentation.getWorkspace().getCurrentSlideIndex());
					}
				});
			} else {
				// Without a positive distance the relayout and selection happen at once.
				onSlidesReset();
				targetList.setSelection(presentation.getWorkspace().getCurrentSlideIndex());
			}
		}
	}

	@Override
	public void onScrollStart() {
		presentation.getWorkspace().getEditPanel().hideTip();
		presentation.getWorkspace().getEditPanel().hideMenu();
	}

	public void exitSlideMode() {
		// Returns the static mode to normal before the model leaves multi-select; onItemClick and
		// onItemLongClick branch on this mode.
		SlideLayout.currentMode = SlideLayout.MODE_NORMAL;
		slideSession.exitMultiSelect();
		onSlidesChanged();
	}

	/**
	 * Keeps the current slide if the active list shows it; otherwise it selects that list's first
	 * visible position.
	 */
	public void selectVisibleSlide() {
		int index = getCurrentIndex();
		if (isSlideVisible(index)) {
			slideSession.selectItem(index);
		} else {
			slideSession.selectItem(presentation.isPortrait() ? primaryListView.getFirstVisiblePosition()
					: secondaryListView.getFirstVisiblePosition());
		}
	}

	public void refreshHints() {
		if (selectPending) {
			selectPending = false;
		} else if (scrollPending) {
			scrollPending = false;
		}
		// Each arrow is shown with 30 passed when the pager's navigator has a neighbour, and
		// hidden with 0 otherwise.
		if (slideSession.getPresentation().getSlideView().getPager().getNavigator().hasPrevious()) {
			slideSession.getPresentation().getWorkspace().getArrowIndicator().setPreviousVisible(true, 30L);
		} else {
			slideSession.getPresentation().getWorkspace().getArrowIndicator().setPreviousVisible(false, 0L);
		}
		if (slideSession.getPresentation().getSlideView().getPager().getNavigator().hasNext()) {
			slideSession.getPresentation().getWorkspace().getArrowIndicator().setNextVisible(true, 30L);
		} else {
			slideSession.getPresentation().getWorkspace().getArrowIndicator().setNextVisible(false, 0L);
		}
	}

	public boolean isScrollPending() {
		return scrollPending || selectPending;
	}

	public void applyThumbnail(int index, int offset, Bitmap bitmap) {
		slideView.setThumbnail(index, offset, bitmap);
	}

	/**
	 * A null bitmap does nothing, not even a refresh. Otherwise the bitmap is scaled to
	 * SlideLayout.slideWidth by slideHeight and written as a PNG at quality 100 to the cache
	 * directory under the slide index. The refresh is posted even if writing failed.
	 */
	public void saveThumbnail(final int slideIndex, Bitmap bitmap) {
		if (bitmap != null) {
			BitmapHolder holder = BitmapHolder.wrap(Bitmap.createScaledBitmap(bitmap, SlideLayout.slideWidth,
					SlideLayout.slideHeight, true));
			bitmap = holder.getBitmap();
			if (bitmap != null) {
				// The file name is just the slide index, so saving the same index again overwrites
				// the earlier file.
				String path = slideView.getCacheDir() + "/" + slideIndex;
				FileOutputStream out = null;
				try {
					File file = new File(path);
					if (!file.exists()) {
						file.createNewFile();
					}
					out = new FileOutputStream(file);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					out.write(bos.toByteArray());
					out.flush();
					bos.flush();
					out.close();
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Releases the scaled copy whether or not the write succeeded.
			holder.release();
			// runOnUiThread keeps the thumbnail refresh and list redraw on the UI thread whichever
			// thread called this.
			presentation.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					slideView.refreshThumbnail(slideIndex);
					notifyDataSetChanged();
				}
			});
		}
	}

	/** The slides chosen in multi-select, as the share bar counts them. */
	public ShareSelection getShareSelection() {
		return slideSession;
	}

	/** The share bar's hooks on multi-select taps. */
	public void addSelectionListener(SlideCallback listener) {
		setCallback(listener);
	}

	public void setCallback(SlideCallback callback) {
		this.callback = callback;
	}

	public void setPrimaryListView(CustomListView primaryListView) {
		this.primaryListView = primaryListView;
	}

	@Override
	public void onItemLongClick(CustomListView target, TreeItem item) {
		// Long press acts only outside display and fullscreen modes, on an editable, unlocked
		// presentation, in normal mode.
		if (ViewMode.getCurrent() != ViewMode.DISPLAY && ViewMode.getCurrent() != ViewMode.EDIT_FULLSCREEN
				&& !presentation.isReadOnly() && !presentation.getSlideView().isLocked()
				&& SlideLayout.currentMode == SlideLayout.MODE_NORMAL) {
			if (item.getItemType() == SlideItemType.NORMAL) {
				// Clears the current item's outline before dragging, and invalidate redraws it
				// without the outline.
				slideSession.getCurrentItem().setOutlined(false);
				target.invalidate();
				target.startDrag(item);
			} else if (item.getItemType() == SlideItemType.NEWPPT) {
				OfficeApp.getInstance().trackEvent((Context) presentation, "ppt_new_slide_longPress");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(item.getTapListener().getWidth(),
						item.getTapListener().getHeight());
				View anchor;
				if (presentation.isPortrait()) {
					anchor = presentation.getWorkspace().getEditPanel().getPortraitAnchor();
					params.setMargins(item.getBounds().left, 0, 0, 0);
					anchor.setLayoutParams(params);
					anchor.setVisibility(View.VISIBLE);
				} else {
					anchor = presentation.getWorkspace().getEditPanel().getLandscapeAnchor();
					// In landscape the left margin is twice the item's left edge, and the anchor
					// is tagged NEWPPT; the portrait anchor gets neither.
					params.setMargins(item.getBounds().left * 2, item.getBounds().top, 0, 0);
					anchor.setLayoutParams(params);
					anchor.setVisibility(View.VISIBLE);
					anchor.setTag(SlideItemType.NEWPPT);
				}
				final View fAnchor = anchor;
				// Posted rather than called directly, so the menu opens on a later message, after
				// the anchor's new layout params and visibility are set.
				anchor.post(new Runnable() {
					@Override
					public void run() {
						ActionHelper.getInstance().showNewSlideMenu(presentation, fAnchor, 2);
					}
				});
				presentation.getWorkspace().getEditPanel().refreshLayout();
			}
		}
	}

	@Override
	public void onItemClick(CustomListView target, TreeItem child, int position) {
		// Taps are ignored entirely while in STATE_SAVING mode.
		if (ViewMode.getCurrent() != ViewMode.STATE_SAVING) {
			if (SlideLayout.currentMode == SlideLayout.MODE_NORMAL) {
				if (child.getItemType() == SlideItemType.NEWPPT) {
					if (SlideManager.getInstance().shouldShowTip(presentation.getWorkspace().getCurrentSlideIndex())) {
						presentation.getWorkspace().getEditPanel().hideTip();
					}
					NewPptButton button = (NewPptButton) child;
					button.setPressed(true);
					OfficeApp.getInstance().trackEvent((Context) presentation, "ppt_new_slide_click");
					// Inserts relative to the slot before the button, e.g. a button at position 5
					// inserts after index 4.
					presentation.insertSlide(position - 1, -1, -1);
				} else if (position != getCurrentIndex()) {
					presentation.dispatchEvent(EventCode.SLIDE_CHANGED);
					// Scrolls the tapped item fully into view before it becomes current and the
					// workspace moves to it.
					clampToBounds(target, child);
					selectSlide(position);
					notifyDataSetChanged();
					presentation.getWorkspace().gotoSlide(position);
					presentation.resetSlideView();
					final PresentationEditPanel panel = presentation.getWorkspace().getEditPanel();
					// Posted tip refresh: in EDIT_NORMAL with the tip allowed, the tip view is
					// hidden if the menu view is showing and then the slide tip is shown; in every
					// other case both tip views are hidden.
					presentation.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (ViewMode.EDIT_NORMAL == presentation.getWorkspace().getCurrent()
									&& SlideManager.getInstance().shouldShowTip(
											presentation.getWorkspace().getCurrentSlideIndex())) {
								if (presentation.isPortrait()) {
									if (panel.getPortraitMenuView().getVisibility() == View.VISIBLE) {
										panel.getPortraitTipView().setVisibility(View.GONE);
										panel.refreshLayout();
									}
								} else if (panel.getLandscapeMenuView().getVisibility() == View.VISIBLE) {
									panel.getLandscapeTipView().setVisibility(View.GONE);
									panel.refreshLayout();
								}
								presentation.getWorkspace().showSlideTip();
							} else {
								panel.getLandscapeTipView().setVisibility(View.GONE);
								panel.getPortraitTipView().setVisibility(View.GONE);
								panel.refreshLayout();
							}
						}
					});
				} else if (!presentation.isReadOnly()) {
					// Tapping the already current slide opens its edit menu instead, unless the
					// presentation is read-only.
					showEditMenu(target, position);
				}
			} else if (SlideLayout.currentMode == SlideLayout.MODE_MULTI_SELECT) {
				// Deselecting always succeeds and calls onItemToggled. Selecting is refused when
				// the callback reports a lock, and that return also skips execute and the redraw.
				if (child.isSelected()) {
					slideSession.deselectItem(position);
					if (callback != null) {
						callback.onItemToggled();
					}
				} else {
					if (callback != null && callback.isInteractionLocked()) {
						return;
					}
					slideSession.selectItem(position);
				}
				if (callback != null) {
					callback.execute();
				}
				notifyDataSetChanged();
			}
		}
	}

	public void scrollListTo(int from, int to) {
		if (presentation.isPortrait()) {
			primaryListView.smoothScrollTo(from, to, false);
		} else {
			secondaryListView.smoothScrollTo(from, to, false);
		}
	}

	public void setSecondaryListView(CustomListView secondaryListView) {
		this.secondaryListView = secondaryListView;
	}

	public void showEditMenu(CustomListView target, int itemPosition) {
		// Position -1 means no item, so the menu is skipped, as it is outside EDIT_NORMAL mode.
		if (ViewMode.getCurrent() == ViewMode.EDIT_NORMAL && itemPosition != -1) {
			// The item is clamped first because its bounds are read afterwards to place the menu.
			clampToBounds(target, slideSession.getItem(itemPosition));
			Rect bounds = slideSession.getItem(itemPosition).getBounds();
			int offsetY = bounds.top;
			boolean isShowTempMenu = true;
			if (!presentation.isPortrait()) {
				// too close to the top edge: show the menu below the item instead
				if (bounds.top < 35 * OfficeApp.density) {
					// E.g. top 20, height 99, margin 10 place the menu at 20 + 198 + 10 = 228;
					// this case also selects the other menu layout id.
					offsetY = bounds.top + bounds.height() * 2 + SlideLayout.margin;
					isShowTempMenu = false;
				}
			} else {
				offsetY -= SlideLayout.margin;
			}
			selectSlide(itemPosition);
			notifyDataSetChanged();
			// The menu is centred horizontally on the item.
			ActionHelper.getInstance().showSlideMenu(presentation, itemPosition, target,
					bounds.left + bounds.width() / 2, offsetY, isShowTempMenu ? R.id.ppt_slide_menu_above : R.id.ppt_slide_menu_below);
		}
	}

	public void setScrollPending(boolean scrollPending) {
		this.scrollPending = scrollPending;
	}

	public void setSelectPending(boolean selectPending) {
		this.selectPending = selectPending;
	}

	public void showMessage(String message) {
		slideView.showMessage(message);
	}

	public void selectSlide(int index) {
		slideSession.setCurrentIndex(index);
	}

	public void setSelectedSlide(int index) {
		if (presentation.isPortrait()) {
			primaryListView.setSelectedPosition(index);
		} else {
			secondaryListView.setSelectedPosition(index);
		}
	}

	public void scrollSlideIntoView(int index) {
		if (presentation.isPortrait()) {
			slideSession.scrollToItem(primaryListView, index);
		} else {
			slideSession.scrollToItem(secondaryListView, index);
		}
	}

	public void hideSlidePanel(int slideId) {
		slideView.hideSlidePanel(slideId);
	}

	public void showSlidePanel(int slideId) {
		slideView.showSlidePanel(slideId);
	}

	public void refreshSlidePanel(int slideId) {
		slideView.refreshSlidePanel(slideId);
	}

	public void refreshSlideAt(int index) {
		slideView.refreshThumbnail(index);
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
		// Only state 0 records the active list's first visible position in the presentation.
		if (scrollState == 0) {
			if (presentation.isPortrait()) {
				int firstVisible = primaryListView.getFirstVisiblePosition();
				primaryListView.getLastVisiblePosition();
				presentation.setFirstVisibleSlide(firstVisible);
			} else {
				int firstVisible = secondaryListView.getFirstVisiblePosition();
				secondaryListView.getLastVisiblePosition();
				presentation.setFirstVisibleSlide(firstVisible);
			}
		}
	}

	public void renderThumbnail(int index) {
		// Passes the slide bitmap through BitmapUtil.downscale with 2 before saveThumbnail scales
		// it again to slide size. This holder is released only after saveThumbnail returns.
		BitmapHolder holder = BitmapHolder.wrap(BitmapUtil.downscale(SlideManager.getSlideBitmap(index), 2));
		saveThumbnail(index, holder.getBitmap());
		holder.release();
	}

	public boolean isSlideVisible(int itemIndex) {
		return presentation.isPortrait() ? primaryListView.isItemVisible(itemIndex) : secondaryListView
				.isItemVisible(itemIndex);
	}

	public void setSlideChecked(int itemIndex, boolean isChecked) {
		if (presentation.isPortrait()) {
			slideSession.setItemChecked(primaryListView, itemIndex, 0, isChecked);
		} else {
			slideSession.setItemChecked(secondaryListView, itemIndex, 0, isChecked);
		}
	}

	/**
	 * Only the list for the current orientation is notified and invalidated; the other list is not
	 * touched.
	 */
	public void notifyDataSetChanged() {
		if (presentation.isPortrait()) {
			primaryListView.notifyDataSetChanged();
			primaryListView.invalidate();
		} else {
			secondaryListView.notifyDataSetChanged();
			secondaryListView.invalidate();
		}
	}

	/**
	 * Scrolls the list just enough to show the item whole, e.g. view height 500 and item bottom
	 * 560 give scrollItemsBy(-60). A negative top or left edge then scrolls the other way. Bounds
	 * are re-read after the first scroll, so an item larger than the view ends up aligned to its
	 * top or left edge.
	 */
	private static void clampToBounds(CustomListView target, TreeItem slide) {
		switch (target.getOrientation()) {
		case VERT:
			int overFooter = slide.getBounds().bottom - target.getViewHeight();
			if (overFooter > 0) {
				target.scrollItemsBy(-overFooter);
			}
			if (slide.getBounds().top < 0) {
				target.scrollItemsBy(-slide.getBounds().top);
			}
			break;
		case HORZ:
		case HORZFR:
			int overCeiling = slide.getBounds().right - target.getViewWidth();
			if (overCeiling > 0) {
				target.scrollItemsBy(-overCeiling);
			}
			if (slide.getBounds().left < 0) {
				target.scrollItemsBy(-slide.getBounds().left);
			}
			break;
		}
	}

	/**
	 * Hooks for multi-select taps: execute runs after every toggle, isInteractionLocked can veto
	 * new selections only, and onItemToggled runs only on deselect. Their return values are
	 * ignored here.
	 */
	public static interface SlideCallback {
		public boolean execute();

		public boolean isInteractionLocked();

		public boolean onItemToggled();
	}

	/** Folds the slide list to its plain strip, where the share mode picks the slides. */
	public void collapseSlideList() {
		presentation.getWorkspace().getEditPanel().applyViewState(false);
	}

	/** An exit animation is being added: the list waits for the slide to be drawn again. */
	public void setExitRunning(boolean running) {
		setScrollPending(running);
	}

	/** A text animation is being added: the list waits for the slide to be drawn again. */
	public void setPreviewRunning(boolean running) {
		setSelectPending(running);
	}

	/** The share menu opened: the list shows its check boxes. */
	public void onMenuShown() {
		focusSelectedSlide();
	}

	/** The mode the presentation screen is in. */
	public ViewMode getMode() {
		return ViewMode.getCurrent();
	}

	public int getSlideCount() {
		return SlideManager.getSlideCount();
	}

	/** A slide dragged in a list is dropped before the slide now at before: it moves there. */
	public void moveSlide(int from, int before) {
		presentation.getViewMode().moveSlide(from, before);
	}
}
