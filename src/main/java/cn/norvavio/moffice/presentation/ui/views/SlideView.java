package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.presentation.Presentation;

import unnamed.BitmapHolder;
import unnamed.RenderQuality;
import unnamed.ShapeSelection;
import unnamed.SlideDocument;
import unnamed.SlideManager;
import unnamed.SlidePosition;
import unnamed.Source;
import unnamed.ViewMode;

/**
 * Shows the current slide of the open presentation: its rendered image placed in the slide
 * rectangle (or anywhere during the open and close animations), full screen in the slide show.
 * A swipe or a tap at the side edges moves to the next or previous slide.
 */
public class SlideView extends View implements PptEditScrollView.OnGestureTouchListener,
		PptEditScrollView.OnSizeChangedListener {
	private Presentation presentation;
	private SlideController controller;
	private final PageView pageView = new PageView();
	private final Renderer renderer = new Renderer();
	private final Pager pager = new Pager();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Rect slideRect;
	private Rect midRect;
	private ShapeSelection selection = new ShapeSelection(0, 0);
	private boolean paused;
	private boolean zoomed;
	private float scale = 1f;
	private GestureDetector detector;
	private EditStatusMode editStatusMode = EditStatusMode.NONE;
	/** The selected shape of the current slide, or -1. */
	private int selectedShape = -1;
	/** What a drag on the selected shape does: 1 moves it, 2 resizes it from the handle handleX, handleY. */
	private int dragMode, handleX, handleY;
	private java.awt.geom.Rectangle2D dragBox;
	private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** What the editor is doing with the slide. */
	public enum EditStatusMode {
		NONE, SHAPE, TEXT
	}

	/** What the selection overlay frames: a shape, or text. */
	public enum SelectionType {
		SHAPE, TEXT
	}

	/** Read by the selection overlay, which draws a frame only around a selected shape. */
	public SelectionType selectionType = SelectionType.SHAPE;
	private final unnamed.SelectionOverlay overlay = new unnamed.SelectionOverlay(this);

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof Presentation) {
			presentation = (Presentation) context;
		}
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!canEdit() || selectedShape < 0 || e1 == null) {
					return false;
				}
				if (dragBox == null) {
					java.awt.geom.Rectangle2D r = unnamed.SlideShapes.getAnchor(current(), selectedShape);
					double[] p = toSlide(e1.getX(), e1.getY());
					double reach = Math.min(24 / scalePx(), Math.min(r.getWidth(), r.getHeight()) / 5);
					// which of the eight handles is touched: -1 left or top, 0 middle, 1 right or bottom (2 none)
					double[] xs = { r.getX(), r.getCenterX(), r.getMaxX() }, ys = { r.getY(), r.getCenterY(), r.getMaxY() };
					handleX = handleY = 2;
					for (int i = 0; i < 3; i++) {
						handleX = Math.abs(p[0] - xs[i]) < reach ? i - 1 : handleX;
						handleY = Math.abs(p[1] - ys[i]) < reach ? i - 1 : handleY;
					}
					boolean corner = handleX != 2 && handleY != 2 && (handleX != 0 || handleY != 0);
					if (!corner && !r.contains(p[0], p[1]) && unnamed.SlideShapes.hitTest(current(), p[0], p[1]) != selectedShape) {
						return false;
					}
					dragMode = corner ? 2 : 1;
					dragBox = r;
				}
				double ddx = (e2.getX() - e1.getX()) / scalePx();
				double ddy = (e2.getY() - e1.getY()) / scalePx();
				java.awt.geom.Rectangle2D r = unnamed.SlideShapes.getAnchor(current(), selectedShape);
				double w = Math.max(4, dragBox.getWidth() + handleX * ddx), h = Math.max(4, dragBox.getHeight() + handleY * ddy);
				pendingBox = dragMode == 1 ? new java.awt.geom.Rectangle2D.Double(dragBox.getX() + ddx, dragBox.getY() + ddy,
						r.getWidth(), r.getHeight()) : new java.awt.geom.Rectangle2D.Double(handleX < 0 ? dragBox.getMaxX() - w
						: dragBox.getX(), handleY < 0 ? dragBox.getMaxY() - h : dragBox.getY(), w, h);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!canEdit()) {
					return false;
				}
				select(e);
				if (selectedShape >= 0 && unnamed.SlideShapes.hasText(current(), selectedShape)) {
					editor.execute(new unnamed.EnterEditCommand());
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (canEdit()) {
					double[] p = toSlide(e.getX(), e.getY());
					int hit = unnamed.SlideShapes.hitTest(current(), p[0], p[1]);
					if (hit >= 0 && hit == selectedShape && editStatusMode == EditStatusMode.TEXT) {
						ActionHelper.getInstance().showTextMenu(presentation);
						return;
					}
					selectShape(hit);
					if (selectedShape >= 0) {
						ActionHelper.getInstance().showShapeMenu(presentation, selectedShape);
					}
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (dragBox != null) {
					return true;
				}
				if (Math.abs(vx) > Math.abs(vy)) {
					if (vx < 0) {
						presentation.getWorkspace().showNextSlide();
					} else {
						presentation.getWorkspace().showPreviousSlide();
					}
					return true;
				}
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (canEdit()) {
					double[] p = toSlide(e.getX(), e.getY());
					if (getTextEditor() != null && unnamed.SlideShapes.hitTest(current(), p[0], p[1]) == selectedShape) {
						MotionEvent screen = MotionEvent.obtain(e);
						screen.setLocation(e.getRawX(), e.getRawY());
						return SlideView.this.onSingleTapConfirmed(screen);
					}
					select(e);
					return true;
				}
				if (ViewMode.getCurrent() == ViewMode.DISPLAY) {
					if (e.getX() < getWidth() / 3f) {
						presentation.getWorkspace().showPreviousSlide();
					} else {
						presentation.getWorkspace().showNextSlide();
					}
					return true;
				}
				return false;
			}
		});
	}

	private java.awt.geom.Rectangle2D pendingBox;

	private boolean canEdit() {
		return ViewMode.getCurrent() == ViewMode.EDIT_NORMAL && renderer.isEditable() && presentation != null
				&& !presentation.isReadOnly() && SlideManager.getSlideShow() instanceof org.apache.poi.xslf.usermodel.XMLSlideShow;
	}

	private int current() {
		return presentation.getWorkspace().getCurrentSlide();
	}

	/** View pixels per slide point. */
	private float scalePx() {
		Rect r = slideRect != null ? slideRect : presentation.getWorkspace().getSlideRect();
		return r.width() / (float) SlideManager.getSlideShow().getPageSize().width;
	}

	private double[] toSlide(float x, float y) {
		Rect r = slideRect != null ? slideRect : presentation.getWorkspace().getSlideRect();
		return new double[] { (x - r.left) / scalePx(), (y - r.top) / scalePx() };
	}

	private void select(MotionEvent e) {
		double[] p = toSlide(e.getX(), e.getY());
		selectShape(unnamed.SlideShapes.hitTest(current(), p[0], p[1]));
	}

	/** Selects the shape at index of the current slide (-1: none). */
	public void selectShape(int index) {
		selectedShape = index;
		editStatusMode = index >= 0 ? EditStatusMode.SHAPE : EditStatusMode.NONE;
		selection = new ShapeSelection(Math.max(index, 0), index >= 0 ? 1 : 0);
		textSelected = false;
		postInvalidate();
		if (presentation != null && presentation.getWorkspace() != null) {
			editor.refreshStates();
		}
	}

	private final unnamed.SlideEditor editor = new unnamed.SlideEditor(this);
	private boolean textSelected;
	private boolean selecting;
	private final Panel panel = new Panel();

	public unnamed.SlideEditor getEditor() {
		return editor;
	}

	public void execute(unnamed.UndoableCommand command) {
		editor.execute(command);
	}

	public Presentation getPresentation() {
		return presentation;
	}

	/** Index of the slide on screen. */
	public int getSlideIndex() {
		return presentation.getWorkspace().getCurrentSlide();
	}

	public void setTextSelected(boolean selected) {
		textSelected = selected;
		if (selected && getTextEditor() != null) {
			getTextEditor().setSelection(0, getTextEditor().getText().length());
		}
	}

	public boolean isTextSelected() {
		return textSelected;
	}

	/** Selects the whole text of the selected shape. */
	public void selectText() {
		editor.execute(new unnamed.SelectionCommand(true));
	}

	public void updateSelection() {
		postInvalidate();
	}

	public boolean isSelecting() {
		return selecting;
	}

	public void startSelecting() {
		selecting = true;
	}

	public void stopSelecting() {
		selecting = false;
	}

	/** The menu of what can be done with the selected text. */
	public void showSelectionMenu() {
		if (selectedShape >= 0) {
			ActionHelper.getInstance().showShapeMenu(presentation, selectedShape);
		}
	}

	/** Opens the selected shape's text in the text editor, starting from text. */
	public void editText(String text) {
		ActionHelper.getInstance().showTextEditor(presentation, selectedShape, text);
	}

	public void finishEditing() {
		editor.finishEditing();
	}

	public Panel getPanel() {
		return panel;
	}

	public void onPanelShown() {
		editor.refreshStates();
	}

	public Host getHost() {
		return new Host();
	}

	/** The panel over the slide: the text format or the shape menu of the selected shape. */
	public final class Panel {
		private boolean textPanel;

		public void setTextPanel(boolean text) {
			textPanel = text;
		}

		public void show() {
			if (selectedShape >= 0) {
				ActionHelper.getInstance().showShapeMenu(presentation, selectedShape);
			}
		}
	}

	/** The screen the slide view is on. */
	public final class Host {
		public cn.norvavio.moffice.presentation.Workspace getWorkspace() {
			return presentation.getWorkspace();
		}

		public Host getContainer() {
			return this;
		}

		public Host getToolbar() {
			return this;
		}

		/** The toolbar follows the selection again. */
		public void refresh() {
			editor.refreshStates();
		}
	}

	public int getSelectedShape() {
		return selectedShape;
	}

	public void setEditStatusMode(EditStatusMode mode) {
		editStatusMode = mode;
		if (mode == EditStatusMode.TEXT) {
			// the input method connects only to a focused view: in text mode the view takes the focus
			getInputSession();
			requestFocus();
		}
	}

	public EditStatusMode getEditStatusMode() {
		return editStatusMode;
	}

	/** Applies a style to the selected shape. */
	public void applyAction(unnamed.StyleAction action) {
		if (selectedShape >= 0 && canEdit()) {
			unnamed.SlideShapes.applyAction(current(), selectedShape, action);
			shapeChanged();
		}
	}

	/** Inserts a preset shape on the current slide and selects it. */
	public void addShape(unnamed.ShapeInfo info) {
		int index = unnamed.SlideShapes.addShape(current(), info);
		shapeChanged();
		selectShape(index);
	}

	/** A shape of the current slide changed: the slide is drawn again and the file is modified. */
	public void shapeChanged() {
		editor.refreshStates();
		presentation.markModified();
		presentation.getWorkspace().refreshSlide(current());
		presentation.saveSlideThumbnail(current());
	}

	public void setPresentation(Presentation presentation) {
		this.presentation = presentation;
	}

	/** Shows a slide's image in rect. */
	public void setSlideBitmap(int index, BitmapHolder holder, Rect rect) {
		if (index != pageView.index) {
			selectedShape = -1;
		}
		pageView.index = index;
		pageView.setBitmap(holder);
		// a transition still playing ends here: its slide must not replace this one when it finishes
		transition = null;
		quadHost = null;
		slideRect = rect == null ? null : new Rect(rect);
		midRect = null;
		postInvalidate();
	}

	/** Places the slide image in rect for one frame of the open or close animation. */
	public void setMidSlideLocation(Rect rect) {
		midRect = rect == null ? null : new Rect(rect);
	}

	public RectF getSlideBounds() {
		Rect r = midRect != null ? midRect : slideRect != null ? slideRect : presentation.getWorkspace().getSlideRect();
		return new RectF(r);
	}

	public PageView getPageView() {
		return pageView;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public Pager getPager() {
		return pager;
	}

	public SlideDocument getDocument() {
		return SlideDocument.getInstance();
	}

	/** Places the current slide in the slide rectangle, at its fitted size. */
	public void fitToScreen() {
		zoomed = false;
		scale = 1f;
		updateLayout();
	}

	public void updateLayout() {
		if (presentation != null && presentation.getWorkspace() != null) {
			slideRect = presentation.getWorkspace().getSlideRect();
			midRect = null;
		}
		postInvalidate();
	}

	/** Fits the slide into rect. */
	public void setSldFitRect(Rect rect) {
		zoomed = false;
		slideRect = new Rect(rect);
		midRect = null;
		postInvalidate();
	}

	public boolean isZoomed() {
		return zoomed;
	}

	public void restoreZoom(Rect rect) {
		slideRect = new Rect(rect);
		postInvalidate();
	}

	public void setLayoViewScale(float s) {
		scale = s <= 0 ? 1f : s;
		zoomed = s > 0 && s != 1f;
	}

	public void resetState() {
		midRect = null;
	}

	public void resetEditState() {
		selection = new ShapeSelection(0, 0);
		selectedShape = -1;
		editStatusMode = EditStatusMode.NONE;
	}

	public void setSelection(ShapeSelection selection) {
		this.selection = selection;
	}

	public ShapeSelection getSelection() {
		return selection;
	}

	public boolean isLocked() {
		return ViewMode.getCurrent() == ViewMode.STATE_SAVING;
	}

	public boolean isPaused() {
		return paused;
	}

	public void resume() {
		paused = false;
		refresh();
	}

	/** Starts the slide show on the current slide. */
	public void startPlayback() {
		paused = false;
		refresh();
	}

	/** Draws the current slide again from the document. */
	public void refresh() {
		if (presentation != null && presentation.getWorkspace() != null) {
			presentation.getWorkspace().refreshSlide(presentation.getWorkspace().getCurrentSlide());
		}
	}

	/** Pen strokes over the slide. */
	public final unnamed.InkLayer inkLayer = new unnamed.InkLayer();

	public DrawState getDrawState() {
		return new DrawState();
	}

	/** Where the slide is being drawn. */
	public final class DrawState {
		public SlideView getTarget() {
			return SlideView.this;
		}
	}

	private unnamed.SlideTransition transition;
	private static final int TRANSITION_FRAMES = 12;

	/** A transition AnimationPlayer plays (kinds other than wipe and zoom), and the canvas it is drawn on. */
	private unnamed.SlideQuadHost quadHost;
	private final unnamed.RenderMatrix quadCanvas = new unnamed.RenderMatrix();

	public boolean isPlayingTransition() {
		return transition != null || quadHost != null;
	}

	/**
	 * Shows slide to after from with the transition slide to has (its p:transition), drawn over a
	 * few frames; without one the slide is shown at once.
	 */
	public void playTransition(int from, int to) {
		Rect r = slideRect != null ? slideRect : presentation.getWorkspace().getSlideRect();
		final BitmapHolder next = SlideManager.renderSlide(null, to, r.width(), RenderQuality.HIGH,
				Bitmap.Config.ARGB_8888);
		Bitmap old = pageView.getBitmap();
		// wipe (10) and zoom (11) are drawn by SlideTransition, every other kind by AnimationPlayer
		unnamed.TransitionRule rule = unnamed.TransitionRule.forSlide(to);
		boolean effect = rule != null && rule.getType() != 10 && rule.getType() != 11;
		unnamed.SlideShow show = effect ? null : unnamed.SlideShow.forSlide(to);
		if (to != pageView.index) {
			selectedShape = -1;
		}
		pageView.index = to;
		if (show == null && !effect || old == null || old.isRecycled() || next == null) {
			transition = null;
			quadHost = null;
			pageView.setBitmap(next);
			postInvalidate();
			return;
		}
		Bitmap oldScaled = Bitmap.createScaledBitmap(old, next.getWidth(), next.getHeight(), true);
		if (effect) {
			transition = null;
			final unnamed.SlideQuadHost[] host = new unnamed.SlideQuadHost[1];
			host[0] = new unnamed.SlideQuadHost(r, oldScaled, next.getBitmap(), new Runnable() {
				public void run() {
					if (quadHost == host[0]) {
						quadHost = null;
						pageView.setBitmap(next);
						invalidate();
					}
				}
			});
			quadHost = host[0];
			host[0].play(rule);
			invalidate();
			return;
		}
		quadHost = null;
		transition = unnamed.SlideTransition.create(show, oldScaled, next.getBitmap());
		final unnamed.SlideTransition t = transition;
		final int delay = Math.max(10, show.getTransitionEffect().duration / TRANSITION_FRAMES);
		post(new Runnable() {
			int frame = 0;

			public void run() {
				if (transition != t) {
					return;
				}
				t.drawProgress(frame / (float) TRANSITION_FRAMES);
				invalidate();
				if (frame++ < TRANSITION_FRAMES) {
					postDelayed(this, delay);
				} else {
					t.finish();
					transition = null;
					pageView.setBitmap(next);
					invalidate();
				}
			}
		});
	}


	public void handleTouch(MotionEvent event) {
		onGestureTouch(event);
	}

	/** A finished drag moves or resizes the selected shape. */
	private void endDrag() {
		if (pendingBox != null && selectedShape >= 0) {
			unnamed.SlideShapes.setAnchor(current(), selectedShape, pendingBox);
			pendingBox = null;
			shapeChanged();
		}
		dragBox = null;
		pendingBox = null;
	}

	@Override
	public boolean onGestureTouch(MotionEvent event) {
		if (presentation == null || presentation.getWorkspace() == null
				|| ViewMode.getCurrent() == ViewMode.INIT || ViewMode.getCurrent() == ViewMode.CLOSING) {
			return false;
		}
		boolean handled = detector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			endDrag();
		}
		return handled;
	}

	@Override
	public void onViewSizeChanged(int w, int h, int oldw, int oldh) {
		if (presentation != null && presentation.getWorkspace() != null && ViewMode.getCurrent() != ViewMode.INIT
				&& ViewMode.getCurrent() != ViewMode.CLOSING) {
			updateLayout();
			refresh();
		}
	}

	/** The slide keeps its place in the middle of the view when the view's size changes. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (slideRect != null && presentation != null && presentation.getWorkspace() != null
				&& ViewMode.getCurrent() != ViewMode.CLOSING) {
			slideRect = presentation.getWorkspace().getSlideRect();
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ViewMode.getCurrent() == ViewMode.DISPLAY) {
			canvas.drawColor(0xFF000000);
		}
		Bitmap b = transition != null ? transition.getWorkBitmap()
				: pageView.bitmap == null ? null : pageView.bitmap.getBitmap();
		Rect r = midRect != null ? midRect : slideRect;
		if (quadHost != null) {
			if (r != null) {
				quadHost.setFrame(r);
			}
			quadCanvas.canvas = canvas;
			quadHost.renderQuads(quadCanvas);
			postInvalidateOnAnimation();
		} else if (b != null && !b.isRecycled() && r != null) {
			canvas.drawBitmap(b, null, r, paint);
		}
		if (selectedShape >= 0 && midRect == null && slideRect != null && ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& SlideManager.getSlideShow() != null && unnamed.SlideShapes.getShape(current(), selectedShape) != null) {
			java.awt.geom.Rectangle2D a = pendingBox != null ? pendingBox
					: unnamed.SlideShapes.getAnchor(current(), selectedShape);
			selectionType = editStatusMode == EditStatusMode.TEXT ? SelectionType.TEXT : SelectionType.SHAPE;
			// the selected shape gets the overlay's frame with its eight handles; a text box being
			// edited gets a plain outline
			Source frame = getEditor().getCoordinateMapper().toViewBounds(
					new Source((float) a.getX(), (float) a.getY(), (float) a.getWidth(), (float) a.getHeight()));
			overlay.setFrame(frame);
			overlay.setShowFrame(true);
			overlay.drawFrame(canvas, new Rect(0, 0, getWidth(), getHeight()));
			if (selectionType == SelectionType.TEXT) {
				selectionPaint.setStyle(Paint.Style.STROKE);
				selectionPaint.setStrokeWidth(2);
				selectionPaint.setColor(0xFF2F80ED);
				canvas.drawRect(overlay.getFrame(), selectionPaint);
			}
		}
		if (slideRect != null && SlideManager.getSlideShow() != null) {
			unnamed.ScreenUtils.setMapping(slideRect.left, slideRect.top,
					slideRect.width() / (float) SlideManager.getSlideShow().getPageSize().width);
		}
		drawCaret(canvas);
	}

	private final unnamed.CaretDrawer caret = new unnamed.CaretDrawer(this);

	/** The selection of the text box being edited, for the selection handles. */
	public final TextSelection textSelection = new TextSelection();

	public TextSelection getTextSelection() {
		return textSelection;
	}

	/** The text box's selection in view pixels: its two ends (0 start, 1 end) and their lines. */
	public final class TextSelection {
		public boolean hasSelection() {
			unnamed.TextEditor text = getTextEditor();
			return text != null && text.hasSelection();
		}

		private int offset(unnamed.TextEditor text, int index) {
			return index == 0 ? text.getSelectionStart() : text.getSelectionEnd();
		}

		/** The caret at one end of the selection, or null when no text box is edited. */
		public unnamed.Caret getCaret(int index) {
			unnamed.TextEditor text = getTextEditor();
			android.graphics.RectF at = text == null ? null
					: unnamed.SlideShapes.getCaretRect(current(), selectedShape, offset(text, index));
			if (at == null) {
				return null;
			}
			Source b = getEditor().getCoordinateMapper().toViewBounds(new Source(at.left, at.top, 0, at.height()));
			unnamed.Caret c = new unnamed.Caret();
			c.x = b.getLeft();
			c.bounds = new android.graphics.RectF(b.getLeft(), b.getTop(), b.getLeft(), b.getBottom());
			return c;
		}

		/** The line holding one end of the selection, or null when no text box is edited. */
		public unnamed.TextLine getLine(int index) {
			unnamed.TextEditor text = getTextEditor();
			android.graphics.RectF line = text == null ? null
					: unnamed.SlideShapes.getLineRect(current(), selectedShape, offset(text, index));
			return line == null ? null : new unnamed.TextLine(line);
		}
	}

	/** The offset in the edited text box nearest to a point given in screen pixels, or -1 when none is edited. */
	private int offsetAtScreen(float rawX, float rawY) {
		if (getTextEditor() == null || slideRect == null || SlideManager.getSlideShow() == null) {
			return -1;
		}
		int[] at = new int[2];
		getLocationOnScreen(at);
		float s = slideRect.width() / (float) SlideManager.getSlideShow().getPageSize().width;
		return unnamed.SlideShapes.getOffsetAt(current(), selectedShape, (rawX - at[0] - slideRect.left) / s,
				(rawY - at[1] - slideRect.top) / s);
	}

	/** A double tap on the edited text selects the word there. */
	public void handleDoubleTap(float rawX, float rawY) {
		int o = offsetAtScreen(rawX, rawY);
		if (o < 0) {
			return;
		}
		String t = getTextEditor().getText();
		int start = Math.min(o, t.length()), end = start;
		while (start > 0 && Character.isLetterOrDigit(t.charAt(start - 1))) {
			start--;
		}
		while (end < t.length() && Character.isLetterOrDigit(t.charAt(end))) {
			end++;
		}
		getTextEditor().setSelection(start, end);
		invalidate();
	}

	/** A tap (at screen pixels) in the edited text puts the caret there. */
	public boolean onSingleTapConfirmed(MotionEvent e) {
		int o = offsetAtScreen(e.getX(), e.getY());
		if (o < 0) {
			return false;
		}
		getTextEditor().setSelection(o, o);
		invalidate();
		return true;
	}

	public boolean isSoftInputShown() {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm != null && imm.isActive(this);
	}

	public void showSoftInput() {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			requestFocus();
			imm.showSoftInput(this, 0);
		}
	}

	/** Dragging a selection handle closes the text menu. */
	public void onHandleDragStart() {
		dismissPopupMenu();
	}

	/** The menu of the text being edited. */
	public void showPopupMenu() {
		ActionHelper.getInstance().showTextMenu(presentation);
	}

	public static void dismissPopupMenu() {
		ActionHelper.getInstance().dismissMenu();
	}

	/**
	 * While a text box takes typing, the caret blinks before the character at the selection's
	 * end; a caret that moved is shown again at once (the drawer takes new bounds when made
	 * visible).
	 */
	private void drawCaret(Canvas canvas) {
		unnamed.TextEditor text = selectionType == SelectionType.TEXT && midRect == null && slideRect != null
				&& ViewMode.getCurrent() == ViewMode.EDIT_NORMAL && SlideManager.getSlideShow() != null ? getTextEditor() : null;
		android.graphics.RectF at = text == null ? null
				: unnamed.SlideShapes.getCaretRect(current(), selectedShape, text.getSelectionEnd());
		if (at == null) {
			if (caret.isVisible()) {
				caret.setVisible(false);
			}
			return;
		}
		Source b = getEditor().getCoordinateMapper().toViewBounds(new Source(at.left, at.top, 0, at.height()));
		Source old = caret.getCaretBounds();
		int x = Math.round(b.getLeft()), y = Math.round(b.getTop()), h = Math.max(1, Math.round(b.getHeight()));
		if (!caret.isVisible() || old == null || Math.round(old.getLeft()) != x || Math.round(old.getTop()) != y
				|| Math.round(old.getHeight()) != h) {
			caret.setCaretBounds(x, y, 0, h);
			caret.setVisible(true);
		}
		caret.draw(canvas, new Rect(0, 0, getWidth(), getHeight()));
	}

	/** The page on screen: its image and the media player of a slide with media. */
	public static final class PageView {
		int index = -1;
		BitmapHolder bitmap;
		private MediaPlayer mediaPlayer;

		public void setBitmap(BitmapHolder holder) {
			if (holder != null) {
				bitmap = holder;
			}
		}

		public int getIndex() {
			return index;
		}

		public Bitmap getBitmap() {
			return bitmap == null ? null : bitmap.getBitmap();
		}

		public MediaPlayer getMediaPlayer() {
			return mediaPlayer;
		}
	}

	/** How the slide is drawn: editable or not, scale, viewport and what it is drawn from. */
	public final class Renderer {
		private boolean editable = true;

		/**
		 * Draws the part of the slide on screen that doc (slide points) covers, zoomed by zoom
		 * about its centre, over the whole canvas of context.
		 */
		public void drawRegion(unnamed.RenderContext context, android.graphics.RectF doc, float zoom) {
			Bitmap b = pageView.bitmap == null ? null : pageView.bitmap.getBitmap();
			if (b == null || b.isRecycled() || SlideManager.getSlideShow() == null) {
				return;
			}
			float px = b.getWidth() / (float) SlideManager.getSlideShow().getPageSize().width;
			float hw = doc.width() * px / (2 * zoom), hh = doc.height() * px / (2 * zoom);
			Canvas c = context.getTarget().getCanvas();
			c.drawBitmap(b, new Rect(Math.round(doc.centerX() * px - hw), Math.round(doc.centerY() * px - hh),
					Math.round(doc.centerX() * px + hw), Math.round(doc.centerY() * px + hh)),
					new Rect(0, 0, c.getWidth(), c.getHeight()), context.getPaint());
		}
		private float rscale = 1f;
		private int viewportWidth;
		private int viewportHeight;
		private final Painter painter = new Painter();
		private final Navigator navigator = new Navigator();

		public void setEditable(boolean editable) {
			this.editable = editable;
		}

		public boolean isEditable() {
			return editable;
		}

		public void setViewportSize(int w, int h) {
			viewportWidth = w;
			viewportHeight = h;
		}

		/** Scale at which the whole slide fits the viewport. */
		public float getFitScale() {
			if (SlideManager.getSlideShow() == null || viewportWidth <= 0) {
				return 1f;
			}
			java.awt.Dimension page = SlideManager.getSlideShow().getPageSize();
			return Math.min(viewportWidth / (float) page.width, viewportHeight / (float) page.height);
		}

		public void setScale(float s) {
			rscale = s;
		}

		public float getScale() {
			return rscale;
		}

		public void relayout() {
			updateLayout();
		}

		public Source getSource() {
			return Source.current();
		}

		public Painter getPainter() {
			return painter;
		}

		public Navigator getNavigator() {
			return navigator;
		}

		public void clearSelection() {
			resetEditState();
		}
	}

	/** Draws slides from a Source into the view. */
	public final class Painter {
		private Source source;

		public void prepare(Source source, Object options) {
			this.source = source;
		}

		public Source getSource() {
			return source;
		}
	}

	/** Moves through the slides: adds slides at a place and shows them. */
	public final class Navigator {
		/**
		 * Adds a slide at the 0-based place position.slideNumber (after slide slideNumber - 1), with
		 * the master's layout position.left (-1: that of the slide before it), and shows it.
		 */
		public void moveTo(SlidePosition position) {
			int index = SlideManager.insertSlide(position.slideNumber - 1, position.left);
			presentation.getWorkspace().slideInserted(index);
		}

		public boolean hasPrevious() {
			return presentation.getWorkspace().getCurrentSlide() > 0;
		}

		public boolean hasNext() {
			return presentation.getWorkspace().getCurrentSlide() < SlideManager.getSlideCount() - 1;
		}
	}

	/** Pages through the slides. */
	public final class Pager {
		public Navigator getNavigator() {
			return renderer.getNavigator();
		}
	}

	/** The controller pairing this view with its presentation model. */
	public void setController(SlideController controller) {
		this.controller = controller;
	}

	public SlideController getController() {
		return controller;
	}

	private unnamed.SlideInputSession inputSession;
	private unnamed.TextEditor textEditor;

	/** The input method's session of this view: typing into the text box being edited. */
	public unnamed.SlideInputSession getInputSession() {
		if (inputSession == null) {
			inputSession = new unnamed.SlideInputSession(this);
			inputSession.setKeyHandler(null, true);
			// the key handler made the view focusable; on a touch screen it must be so in touch mode too
			setFocusableInTouchMode(isFocusable());
		}
		return inputSession;
	}

	/**
	 * The text box being edited (the selected shape, in text mode), or null; made again when the
	 * shape's text was changed elsewhere (the text dialog, undo).
	 */
	public unnamed.TextEditor getTextEditor() {
		if (editStatusMode != EditStatusMode.TEXT || selectedShape < 0
				|| !unnamed.SlideShapes.hasText(current(), selectedShape)) {
			textEditor = null;
		} else if (textEditor == null || textEditor.getSlide() != current() || textEditor.getShape() != selectedShape
				|| !textEditor.getText().equals(unnamed.SlideShapes.getText(current(), selectedShape))) {
			textEditor = new unnamed.TextEditor(current(), selectedShape, new Runnable() {
				public void run() {
					shapeChanged();
				}
			});
		}
		unnamed.TextBoxKeyHandler.getInstance().setEditing(textEditor != null);
		return textEditor;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return editStatusMode == EditStatusMode.TEXT;
	}

	@Override
	public android.view.inputmethod.InputConnection onCreateInputConnection(android.view.inputmethod.EditorInfo outAttrs) {
		return getTextEditor() == null ? null : getInputSession().onCreateInputConnection(outAttrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		unnamed.KeyHandler keys = getTextEditor() == null ? null : getInputSession().getKeyHandler();
		return keys != null && (keys.handleKey(this, keyCode, event) || super.onKeyDown(keyCode, event));
	}

	/** The slide's place in the view, in pixels. */
	public Rect getSlideRectOnScreen() {
		return midRect != null ? midRect : slideRect != null ? slideRect : presentation.getWorkspace().getSlideRect();
	}

	public LayoutInfo getLayoutInfo() {
		return new LayoutInfo();
	}

	/** How the view lays its content out. */
	public final class LayoutInfo {
		/** Right-to-left layout: selection handles swap sides. */
		public boolean isMirrored() {
			return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		}
	}
}
