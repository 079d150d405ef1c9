package cn.norvavio.moffice.presentation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.ui.note.ImageTextButton;
import cn.norvavio.moffice.presentation.ui.views.ActionHelper;
import cn.norvavio.moffice.presentation.ui.views.CustomListView;
import cn.norvavio.moffice.presentation.ui.views.PresentationEditPanel;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

import unnamed.BitmapHolder;
import unnamed.NoteText;
import unnamed.RenderQuality;
import unnamed.SlideListController;
import unnamed.SlideManager;
import unnamed.ViewMode;
import unnamed.ViewSettings;

/**
 * The presentation screen's parts, built over the inflated layout: the title bar, the play and
 * edit toolbars, the slide area with its slide view, the slide list panel and the notes overlay.
 * It also knows which slide is on screen and moves between slides.
 */
public final class Workspace implements PresentationHost, unnamed.PlayerContainer {
	private final Presentation presentation;
	private final TitleBar titleBar;
	private final Toolbar toolbar;
	private final EditArea editArea;
	private final ArrowIndicator arrowIndicator;
	private final NoteLayout noteLayout;
	private PresentationEditPanel editPanel;
	private int currentSlide;
	private int previousSlide;
	private boolean dialogShowing;

	public Workspace(Presentation presentation) {
		this.presentation = presentation;
		titleBar = new TitleBar();
		toolbar = new Toolbar();
		editArea = new EditArea((SlideView) presentation.findViewById(R.id.ppt_slide_view));
		editArea.getMainSlideView().setPresentation(presentation);
		arrowIndicator = new ArrowIndicator();
		noteLayout = new NoteLayout();
		editPanel = new PresentationEditPanel(this);
		createEditToolbar();
	}

	public Activity getPresentation() {
		return presentation;
	}

	public View getNoteView() {
		return presentation.findViewById(R.id.ppt_note_view);
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	public EditArea getEditArea() {
		return editArea;
	}

	public PresentationEditPanel getEditPanel() {
		return editPanel;
	}

	public ArrowIndicator getArrowIndicator() {
		return arrowIndicator;
	}

	public NoteLayout getNoteLayout() {
		return noteLayout;
	}

	/** The notes part of the slide panel. */
	public PresentationEditPanel getNotePanel() {
		return editPanel;
	}

	/** The slide area. */
	public EditArea getSlidePane() {
		return editArea;
	}

	/** The slide area (OpenAnimation's name). */
	public EditArea getSlideContainer() {
		return editArea;
	}

	public cn.norvavio.moffice.presentation.ui.views.EditToolbar getEditToolbar() {
		return editToolbar;
	}

	private cn.norvavio.moffice.presentation.ui.views.EditToolbar editToolbar;
	private boolean playing;

	/** Builds the edit toolbar over its views; its buttons follow the editor once a document is shown. */
	void createEditToolbar() {
		editToolbar = new cn.norvavio.moffice.presentation.ui.views.EditToolbar(presentation, getSlideView());
		editToolbar.setListener(editPanel);
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** The slide show starts at slide index. */
	public void playFrom(int index) {
		gotoSlide(index);
	}

	/** Copies slide from to the place to (just after it). */
	public void copySlide(int from, int to) {
		int copy = SlideManager.duplicateSlide(from);
		if (to != copy) {
			SlideManager.moveSlide(copy, Math.min(to, SlideManager.getSlideCount() - 1));
		}
		slidesChanged(Math.min(to, SlideManager.getSlideCount() - 1));
	}

	/**
	 * Deletes a slide. With the slide list on screen its thumbnail shrinks away while the later ones
	 * close the gap (ThumbnailCollapseAnimation), whose end shows the slide now at that place.
	 */
	public void deleteSlide(int index) {
		if (SlideManager.deleteSlide(index)) {
			getSlideView().selectShape(-1); // the deleted slide's shape is neither selected nor edited
			CustomListView list = getThumbnailAdapter();
			if (list != null && list.isShown() && list.getWidth() > 0 && index < getSlideModelCount()) {
				presentation.markModified();
				list.startAnimation(new unnamed.ThumbnailCollapseAnimation(presentation.getSlideController()
						.getSlideModel(), index, list.getSlideDirection()));
				return;
			}
			slidesChanged(Math.min(index, SlideManager.getSlideCount() - 1));
		}
	}

	private int getSlideModelCount() {
		return presentation.getSlideController().getSlideModel().getCount();
	}

	/** A slide was added at index: the list is built again and the new thumbnail grows into place. */
	public void slideInserted(int index) {
		slidesChanged(index);
		CustomListView list = getThumbnailAdapter();
		if (list != null && list.isShown() && list.getWidth() > 0) {
			list.startAnimation(new unnamed.ThumbnailExpandAnimation(presentation.getSlideController().getSlideModel(),
					index, list, false));
		}
	}

	/** The slide list on screen (the thumbnail animations' adapter), or null before the document is shown. */
	public CustomListView getThumbnailAdapter() {
		SlideListController list = presentation.getSlideController();
		return list == null ? null : list.getActiveListView();
	}

	/** Where the thumbnail animations show their slide. */
	public Workspace getSlideViewer() {
		return this;
	}

	/** After a thumbnail animation: the list is built from the slides and index is shown. */
	public void showSlide(int index) {
		SlideListController list = presentation.getSlideController();
		if (list != null) {
			list.onSlidesChanged();
		}
		currentSlide = -1;
		gotoSlide(Math.min(index, SlideManager.getSlideCount() - 1));
	}

	/** The slide's picture is drawn again. */
	public void loadSlide(int index) {
		refreshSlide(index);
	}

	public void selectSlide(int index) {
		SlideListController list = presentation.getSlideController();
		if (list != null) {
			list.selectSlide(index);
		}
	}

	/** The page indicator and the previous/next buttons follow the current slide. */
	public void refreshState() {
		toolbar.refreshPageIndicator();
		editPanel.updateNavButtons(currentSlide);
	}

	public ToolbarPanel getToolbarPanel() {
		return new ToolbarPanel();
	}

	/** The toolbar under the slide list, with its tab bar. */
	public final class ToolbarPanel {
		public View getTabBar() {
			return presentation.findViewById(R.id.ppt_panel_tabs);
		}
	}

	public SlideView getSlideView() {
		return editArea.getMainSlideView();
	}

	public View getContentView() {
		return presentation.findViewById(R.id.ppt_content);
	}

	public ContentBounds getContentBounds() {
		View v = getContentView();
		return new ContentBounds(v.getWidth(), v.getHeight());
	}

	public ViewMode getCurrent() {
		return ViewMode.getCurrent();
	}

	public int getTitleBarHeight() {
		return titleBar.bar.getVisibility() == View.VISIBLE ? titleBar.bar.getHeight() : 0;
	}

	/**
	 * Where the slide is drawn: the largest rectangle of the slide's proportions centred in the
	 * slide area (the whole display while the area has no size yet).
	 */
	public Rect getSlideRect() {
		View area = editArea.getMainSlideView();
		int w = area.getWidth();
		int h = area.getHeight();
		if (w <= 0 || h <= 0) {
			w = presentation.getResources().getDisplayMetrics().widthPixels;
			h = presentation.getResources().getDisplayMetrics().heightPixels;
		}
		float ratio = 4f / 3f;
		if (SlideManager.getSlideShow() != null) {
			java.awt.Dimension page = SlideManager.getSlideShow().getPageSize();
			ratio = page.width / (float) page.height;
		}
		int sw = w;
		int sh = Math.round(w / ratio);
		if (sh > h) {
			sh = h;
			sw = Math.round(h * ratio);
		}
		int left = (w - sw) / 2;
		int top = (h - sh) / 2;
		return new Rect(left, top, left + Math.max(1, sw), top + Math.max(1, sh));
	}

	public int getCurrentSlide() {
		return currentSlide;
	}

	public int getCurrentSlideIndex() {
		return currentSlide;
	}

	public int getPreviousSlide() {
		return previousSlide;
	}

	public void setCurrentSlide(int index) {
		previousSlide = currentSlide;
		currentSlide = index;
	}

	public boolean isNoteShown() {
		return noteLayout.open;
	}

	public void setDialogShowing(boolean showing) {
		dialogShowing = showing;
	}

	public boolean isDialogShowing() {
		return dialogShowing;
	}

	public void setZoomMode(int mode) {
		ViewSettings.zoomMode = mode;
	}

	/** Shows slide index: renders it, moves the list and the page indicator to it. */
	public void gotoSlide(int index) {
		if (index < 0 || index >= SlideManager.getSlideCount()) {
			return;
		}
		setCurrentSlide(index);
		if (ViewMode.getCurrent() == ViewMode.DISPLAY && unnamed.TransitionUtil.hasTransition(index, previousSlide)) {
			editArea.getMainSlideView().playTransition(previousSlide, index);
		} else {
			refreshSlide(index);
		}
		SlideListController list = presentation.getSlideController();
		if (list != null) {
			list.setSelectedSlide(index); // outlines it and scrolls the list to it unless it shows whole
			list.notifyDataSetChanged();
		}
		toolbar.refreshPageIndicator();
		editPanel.updateNavButtons(index);
		// the notes mark shows on a slide with notes while editing; another slide closes the notes panel
		boolean notes = ViewMode.getCurrent() == ViewMode.EDIT_NORMAL && SlideManager.getInstance().hasNote(index);
		editPanel.getSlideImage().setVisibility(notes ? View.VISIBLE : View.GONE);
		if (noteLayout.open) {
			noteLayout.close();
		}
		presentation.onSlideChangedAsync(index);
	}

	/** Slides were added, removed or moved: the list is built again and index shown. */
	public void slidesChanged(int index) {
		presentation.markModified();
		SlideListController list = presentation.getSlideController();
		if (list != null) {
			list.onSlidesChanged();
		}
		currentSlide = -1;
		gotoSlide(index);
	}

	public void showNextSlide() {
		if (currentSlide < SlideManager.getSlideCount() - 1) {
			gotoSlide(currentSlide + 1);
		}
	}

	public void showPreviousSlide() {
		if (currentSlide > 0) {
			gotoSlide(currentSlide - 1);
		}
	}

	/** Renders a slide again and shows it when it is the current one. */
	public void refreshSlide(int index) {
		if (index != currentSlide || SlideManager.getSlideCount() == 0) {
			return;
		}
		SlideManager.setSlideDirty(index, true);
		Rect rect = getSlideRect();
		BitmapHolder holder = SlideManager.renderSlide(null, index, rect.width(), RenderQuality.HIGH,
				Bitmap.Config.ARGB_8888);
		editArea.getMainSlideView().setSlideBitmap(index, holder, rect);
	}

	public void refreshMediaSlide() {
		refreshSlide(currentSlide);
	}

	public void refreshSlideImage() {
		refreshSlide(currentSlide);
	}

	public void showSlideTip() {
		View tip = presentation.isPortrait() ? editPanel.getPortraitTipView() : editPanel.getLandscapeTipView();
		tip.setVisibility(View.VISIBLE);
	}

	public void updateViews() {
		editPanel.refreshLayout();
	}

	public void updateLayout() {
		editArea.getMainSlideView().updateLayout();
	}

	/** The slide area and the slide view in it. */
	public static final class EditArea {
		private final SlideView slideView;

		EditArea(SlideView slideView) {
			this.slideView = slideView;
		}

		public SlideView getMainSlideView() {
			return slideView;
		}

		public SlideView getSlideView() {
			return slideView;
		}
	}

	/** Size of the content area. */
	public static final class ContentBounds {
		private final int width;
		private final int height;

		ContentBounds(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}

	/** The bar above the slide: file name, modified mark, save, play and password buttons. */
	public final class TitleBar {
		final View bar = presentation.findViewById(R.id.ppt_title_bar);
		private final View modifiedMark = presentation.findViewById(R.id.ppt_modified_mark);
		private final View[] buttons = { presentation.findViewById(R.id.ppt_title_save),
				presentation.findViewById(R.id.ppt_title_saveas), presentation.findViewById(R.id.ppt_title_play),
				presentation.findViewById(R.id.ppt_title_password), presentation.findViewById(R.id.ppt_title_insert),
				presentation.findViewById(R.id.ppt_title_undo), presentation.findViewById(R.id.ppt_title_share) };
		private boolean modified;
		private Toolbar attached;

		TitleBar() {
			((TextView) presentation.findViewById(R.id.ppt_title_text)).setText(
					unnamed.PathUtil.getFileName(presentation.getFilePath()));
			buttons[0].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// a new document (from a template) is saved under a name of its own, as EditToolbar does
					if (presentation.isFromTemplate()) {
						presentation.saveAs();
					} else {
						presentation.save();
					}
				}
			});
			buttons[1].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					presentation.saveAs();
				}
			});
			buttons[2].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					presentation.setState(ViewMode.DISPLAY);
				}
			});
			buttons[3].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					presentation.showPasswordDialog();
				}
			});
			buttons[4].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActionHelper.getInstance().showInsertPanel(presentation, v);
				}
			});
			buttons[5].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActionHelper.getInstance().undo(presentation);
				}
			});
			buttons[6].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new ActionHelper.ShareDialogHelper(presentation).show();
				}
			});
		}

		/** The document was written: no changes are pending any more. */
		public void refresh() {
			updateReadOnlyState();
			clearModifiedMark();
		}

		public void setFileName(String name) {
			((TextView) presentation.findViewById(R.id.ppt_title_text)).setText(name);
			editToolbar.setTitle(name);
		}

		public void attachToolbar(Toolbar toolbar) {
			attached = toolbar;
		}

		public void showModifiedMark() {
			modified = true;
			modifiedMark.setVisibility(View.VISIBLE);
			editToolbar.enableSaveButtons();
		}

		public void clearModifiedMark() {
			modified = false;
			modifiedMark.setVisibility(View.GONE);
		}

		public boolean isModified() {
			return modified;
		}

		public void showBar() {
			bar.setVisibility(View.VISIBLE);
			setRowsVisibility(View.VISIBLE);
		}

		/** Hides the title and its buttons; the edit toolbar under them stays (the edit bars go with hideEditBars). */
		public void hideBar() {
			setRowsVisibility(View.GONE);
		}

		private void setRowsVisibility(int visibility) {
			android.view.ViewGroup rows = (android.view.ViewGroup) bar;
			for (int i = 0; i < rows.getChildCount(); i++) {
				if (rows.getChildAt(i).getId() != R.id.ppt_tb_root_view) {
					rows.getChildAt(i).setVisibility(visibility);
				}
			}
		}

		public boolean isBarShown() {
			return bar.getVisibility() == View.VISIBLE && ((android.view.ViewGroup) bar).getChildAt(0).getVisibility() == View.VISIBLE;
		}

		public void setButtonsEnabled(boolean enabled) {
			for (View b : buttons) {
				b.setEnabled(enabled);
			}
			if (enabled) {
				updateReadOnlyState();
			}
		}

		/** Read-only documents can't be saved in place or edited. */
		public void updateReadOnlyState() {
			buttons[0].setEnabled(!presentation.isReadOnly());
			buttons[4].setEnabled(!presentation.isReadOnly());
			buttons[5].setEnabled(!presentation.isReadOnly());
		}
	}

	/** The play bar of the slide show and the edit bars with the slide list. */
	public final class Toolbar {
		private final View playBar = presentation.findViewById(R.id.ppt_play_bar);
		private final TextView pageIndicator = (TextView) presentation.findViewById(R.id.ppt_page_indicator);
		private final View menu = presentation.findViewById(R.id.ppt_menu);
		private final View editBar = presentation.findViewById(R.id.ppt_edit_bar);
		private boolean playMode;
		private boolean editEnabled;
		private int layoutMode;

		Toolbar() {
			presentation.findViewById(R.id.ppt_play_prev).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPreviousSlide();
				}
			});
			presentation.findViewById(R.id.ppt_play_next).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showNextSlide();
				}
			});
			presentation.findViewById(R.id.ppt_play_exit).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					presentation.setState(ViewMode.EDIT_NORMAL);
				}
			});
		}

		public int getBarHeight() {
			return editBar.getVisibility() == View.VISIBLE ? editBar.getHeight() : 0;
		}

		public int getPanelWidth() {
			View panel = getLandscapePanel();
			return panel.getVisibility() == View.VISIBLE ? panel.getWidth() : 0;
		}

		public View getPortraitPanel() {
			return presentation.findViewById(2131231883);
		}

		public View getLandscapePanel() {
			return presentation.findViewById(2131231572);
		}

		public void setSlideController(SlideListController controller) {
			editPanel.setupLists(controller);
			editPanel.applyViewState(true);
			// the notes mark is bound (its button sized and its click set) once the list has laid out the slide,
			// and shows if that slide has notes
			presentation.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
					new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							SlideListController list = presentation.getSlideController();
							if (currentSlide >= 0 && list.getSlideModel().getItem(currentSlide).getBounds() != null) {
								editPanel.getSlideImage().bindPresentation(presentation, true);
								editPanel.getSlideImage().setVisibility(
										SlideManager.getInstance().hasNote(currentSlide) ? View.VISIBLE : View.GONE);
								presentation.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
			// the notes panel's mark (PresentationEditPanel's note slide button) closes the panel, as the mark with no fit does
			editPanel.getNoteSlideButton().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					noteLayout.close();
				}
			});
			editToolbar.registerListeners();
			CustomListView.OnItemMoveListener mover = new CustomListView.OnItemMoveListener() {
				public void onItemMoved(int from, int to) {
					if (presentation.isReadOnly()) {
						return;
					}
					SlideManager.moveSlide(from, to);
					slidesChanged(to);
				}
			};
			((CustomListView) presentation.findViewById(R.id.ppt_panel_list)).setOnItemMoveListener(mover);
			((CustomListView) presentation.findViewById(R.id.ppt_panel_side_list)).setOnItemMoveListener(mover);
		}

		public void refreshPageIndicator() {
			pageIndicator.setText((currentSlide + 1) + " / " + SlideManager.getSlideCount());
		}

		public void refreshPlayBar() {
			refreshPageIndicator();
		}

		public void setPlayBarVisibility(int visibility) {
			playBar.setVisibility(visibility);
		}

		public void enterPlayMode() {
			playMode = true;
			refreshPageIndicator();
			presentation.findViewById(R.id.ppt_laser_pen).setVisibility(View.VISIBLE);
			editPanel.getSlideImage().setVisibility(View.GONE); // the notes mark lay over the play bar
		}

		public void exitPlayMode() {
			// the notes mark hidden for the show comes back on a slide with notes
			if (playMode) {
				editPanel.getSlideImage().setVisibility(SlideManager.getInstance().hasNote(currentSlide) ? View.VISIBLE : View.GONE);
			}
			playMode = false;
			presentation.findViewById(R.id.ppt_laser_pen).setVisibility(View.GONE);
		}

		public boolean isPlayMode() {
			return playMode;
		}

		public void setEditEnabled(boolean enabled) {
			editEnabled = enabled;
		}

		public boolean isEditEnabled() {
			return editEnabled;
		}

		public void hideEditBars() {
			editBar.setVisibility(View.GONE);
			titleBar.hideBar();
			titleBar.bar.setVisibility(View.GONE);
		}

		public void showEditBars() {
			editBar.setVisibility(View.VISIBLE);
			titleBar.showBar();
			// the slide list hidden for the slide show, full screen or sharing comes back as the editor first showed it,
			// and so does the strip of the orientation the phone was turned to
			if ((presentation.isPortrait() ? getPortraitPanel() : getLandscapePanel()).getVisibility() != View.VISIBLE) {
				editPanel.applyViewState(false);
			}
		}

		public void hideSlideList() {
			getPortraitPanel().setVisibility(View.GONE);
			getLandscapePanel().setVisibility(View.GONE);
		}

		public boolean isMenuShown() {
			return menu.getVisibility() == View.VISIBLE;
		}

		public void showMenu() {
			menu.setVisibility(View.VISIBLE);
		}

		public void hideMenu() {
			menu.setVisibility(View.GONE);
		}

		public void dismissPopups() {
			presentation.dismissPopup();
		}

		public void stopMediaPlayback() {
			android.media.MediaPlayer player = editArea.getMainSlideView().getPageView().getMediaPlayer();
			if (player != null && player.isPlaying()) {
				player.stop();
			}
		}

		public void applyLayoutMode(int mode) {
			layoutMode = mode;
			editPanel.refreshLayout();
		}

		/** Touches on the slide are ignored while the screen is busy loading or saving. */
		public boolean isTouchBlocked() {
			return presentation.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE;
		}
	}

	/** The arrows at the slide's sides telling that there are slides before or after. */
	public final class ArrowIndicator {
		public void setPreviousVisible(boolean visible, long delay) {
			show(R.id.ppt_arrow_prev, visible, delay);
		}

		public void setNextVisible(boolean visible, long delay) {
			show(R.id.ppt_arrow_next, visible, delay);
		}

		private void show(int id, final boolean visible, long delay) {
			final View v = presentation.findViewById(id);
			v.postDelayed(new Runnable() {
				public void run() {
					v.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}, delay);
		}
	}

	/**
	 * The notes of the slide, opened from its notes mark: the notes panel (PresentationEditPanel's
	 * note overlay with its edit and remove buttons) shows the slide's notes.
	 */
	public final class NoteLayout {
		boolean open;
		private int thumbnailSize;

		public void open() {
			open = true;
			editPanel.getNoteEditView().setText(NoteText.get(SlideManager.getSlideShow(), currentSlide));
			editPanel.showNoteEditor();
		}

		public void close() {
			open = false;
			editPanel.hideNoteEditor();
		}

		public void setThumbnailSize(int size) {
			thumbnailSize = size;
		}

		public ImageTextButton getPortraitSlideView() {
			return (ImageTextButton) presentation.findViewById(R.id.ppt_note_slide_portrait);
		}

		public ImageTextButton getLandscapeSlideView() {
			return (ImageTextButton) presentation.findViewById(R.id.ppt_note_slide_landscape);
		}

		public ImageTextButton getPortraitSlideImage() {
			return getPortraitSlideView();
		}

		public ImageTextButton getLandscapeSlideImage() {
			return getLandscapeSlideView();
		}
	}
}
