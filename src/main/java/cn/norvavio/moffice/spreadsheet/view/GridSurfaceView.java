/*
 * Presents a spreadsheet grid as a scrolling, zoomable view and feeds gestures, keys and
 * input-method requests into a SheetEngine whose model holds the scroll position, sizes and zoom
 * used for painting. Drag and fling steps pass through onScrollStep and onScrollTo. These may turn
 * a downward pull at the top edge into a pull-down panel, or use up an overscroll margin, before
 * moving the inherited offsetX/offsetY; clampOffset keeps those offsets out of frozen rows and
 * columns, and setScrollPosition copies them into the model. Zoom runs as onZoomStarted, then
 * onZoomChanged steps, then onZoomEnded or onZoomCommitted: the start captures a bitmap preview
 * that onDraw paints while ZoomPreview.showing is set, and the end rebinds the engine and scrolls
 * back to the cell cursor. setSheet swaps in another sheet's cursor and listener, and saves and
 * restores each sheet's overscroll in model.savedOverscroll.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import cn.norvavio.moffice.spreadsheet.Spreadsheet;
import cn.norvavio.moffice.spreadsheet.SpreadsheetState;
import cn.norvavio.moffice.spreadsheet.UiHandler;
import cn.norvavio.moffice.spreadsheet.baseframe.EvBaseView;

import unnamed.CellCursor;
import unnamed.EditorOverlay;
import unnamed.GridKeyHandler;
import unnamed.SheetCollection;
import unnamed.SheetEngine;
import unnamed.SheetInputConnection;
import unnamed.SheetListener;
import unnamed.SheetPainter;
import unnamed.SheetView;

public final class GridSurfaceView extends EvBaseView
{
	/**
	 * Created in the constructor, then released and set to null by onDestroy; the other members
	 * reach the model, painter, viewport and selection layer through it.
	 */
	public SheetEngine engine = null;
	protected ZoomPreview zoomPreview = null;
	protected ZoomController zoomController = null;
	/**
	 * Starts as a GridCellCursor and is replaced by the sheet's own cursor in setSheet;
	 * restoreScroll, getVisibleOrigin and the zoom handlers read its position, freeze state and
	 * zoom.
	 */
	protected CellCursor cellCursor = null;
	private SheetCollection sheetCollection = null;

	private SheetView sheetView = null;
	/**
	 * Checked for null before each use because onDestroy clears it and setKeyHandler can replace
	 * it.
	 */
	public GridKeyHandler keyHandler = new GridKeyHandler();
	/**
	 * Built on the first onCreateInputConnection call and returned again on every later one.
	 */
	private SheetInputConnection inputConnection;
	protected final int modeNone = 0;
	protected final int modeActive = 1;

	/**
	 * Any nonzero value stops drag and settle steps from moving the grid; onFlingEnd puts it back
	 * to 0 when no pull-down is running.
	 */
	protected int scrollLock = 0;
	/**
	 * True while a drag that began at the top edge is pulling the panel down instead of scrolling
	 * the grid; cleared in onFlingEnd once the panel is released.
	 */
	private boolean flingZoomActive;
	/**
	 * Set by onFlingStart when the gesture begins with offsetY at 0, and cleared by the first step
	 * that does not open the panel, so only the first step of a gesture can start a pull-down.
	 */
	private boolean atTopEdge;
	protected boolean scrollLocked;

	private EditorOverlay editorOverlay;
	private Toast zoomToast;

	public GridSurfaceView(final Context context)
	{
		this(context, null);
	}

	public GridSurfaceView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GridSurfaceView(final Context context, final AttributeSet attrs,
			final int defStyle)
	{
		super(context, attrs, defStyle);
		zoomToast = null;
		engine = new SheetEngine(this);
		// The cursor and zoom controller are created before bind, which receives both.
		cellCursor = new GridCellCursor();
		zoomController = new ZoomController(context);
		engine.bind(cellCursor, zoomController);
		// Sized from the inherited view size here; syncViewport keeps it in step on later size
		// changes.
		engine.viewport.resize(viewWidth, viewHeight);
		editorOverlay = new EditorOverlay(this);
		redraw();
	}

	/**
	 * Offsets are clamped before setScrollPosition copies them into the model, so the model
	 * receives the clamped position.
	 */
	private void scrollByDelta(int dx, int dy)
	{
		offsetX += dx;
		offsetY += dy;
		clampOffset();
		setScrollPosition(offsetX, offsetY);
		redraw();
	}

	/**
	 * Scrolls so the cell cursor is in view when b is true, or reapplies the current offsets when
	 * b is false. Without freeze the target is the cursor cell, with row and column capped at the
	 * last index: a cursor on row 120 of a 100-row sheet targets row 99. With freeze, each axis
	 * that has frozen cells targets the top-left scrollable cell less the frozen size, so that
	 * cell lands just after the frozen pane.
	 */
	final void restoreScroll(boolean b)
	{
		SheetModel model = engine.model;
		int x, y;
		if (!b)
		{
			x = offsetX;
			y = offsetY;
		}
		else if (!cellCursor.isFrozen()) {
			int y2;
			int x2 = cellCursor.column();
			y2 = cellCursor.row();
			if (x2 >= model.columnCount - 1)
				x2 = model.columnCount - 1;
			if (y2 >= model.rowCount - 1)
				y2 = model.rowCount - 1;
			x = model.columnX(x2);
			y = model.rowY(y2);
		}
		else
		{
			if (sheetView.frozenColumns() > 0)
				x = model.columnX(cellCursor.leftColumn()) - model.frozenWidth;
			else
				x = model.columnX(cellCursor.column());
			if (sheetView.frozenRows() > 0)
				y = model.rowY(cellCursor.topRow()) - model.frozenHeight;
			else
				y = model.rowY(cellCursor.row());
		}

		// The cache is cleared and the offsets set to -1,-1 because onScrollTo, when
		// overscrollState is nonzero, takes that pair as the sign to place the view at the target
		// outright instead of treating it as a delta.
		engine.painter.clearCache();
		offsetX = -1;
		offsetY = -1;
		scrollTo(x, y);
	}

	@Override
	public final int getContentWidth() {
		return engine.model.contentWidth;
	}

	@Override
	public final int getContentHeight() {
		return engine.model.contentHeight;
	}

	@Override
	public final int getViewportWidth() {
		return engine.model.viewportWidth();
	}

	@Override
	public final int getViewportHeight() {
		return engine.model.viewportHeight();
	}

	/**
	 * The base clamp runs first, and frozenLeft and frozenTop are applied after it as floors, so
	 * they win if the two bounds conflict.
	 */
	@Override
	public final void clampOffset() {
		super.clampOffset();
		// The rows and columns before frozen ones that start further in stay out of view.
		offsetX = Math.max(offsetX, engine.model.grid.frozenLeft);
		offsetY = Math.max(offsetY, engine.model.grid.frozenTop);
	}

	public final SheetModel getSheetModel() {
		return engine.model;
	}

	public final SheetPainter.Layer getSelectionStyle() {
		return engine.painter.layers[3];
	}

	public final void updateSelectionRange() {
		engine.selectionLayer.update(cellCursor);
	}

	public final EditorOverlay getEditorOverlay() {
		return editorOverlay;
	}

	/**
	 * Records whether the gesture starts at the very top (offsetY 0), which arms the pull-down
	 * check in onScrollStep.
	 */
	@Override
	public final void onFlingStart(final int vX, final int vY)
	{
		if (offsetY == 0)
			atTopEdge = true;
		else
			atTopEdge = false;
		super.onFlingStart(vX, vY);
	}

	/**
	 * State 2 marks a drag moving through the overscroll margin; once no fling is running it drops
	 * back to 1 and the offset is refreshed. A pull-down ends by releasing the panel and skips the
	 * base fling handling; any other gesture clears scrollLock and lets the base class finish.
	 */
	@Override
	public final void onFlingEnd(final int vX, final int vY)
	{
		if (!isFlinging() && engine.model.overscrollState == 2)
		{
			engine.model.overscrollState = 1;
			updateOffset();
		}
		if (flingZoomActive)
		{
			flingZoomActive = false;
			SpreadsheetState.pullDownPanel.release();
		}
		else
		{
			scrollLock = 0;
			super.onFlingEnd(vX, vY);
		}
	}

	/**
	 * During a pull-down the vertical part moves the panel and only the horizontal part reaches
	 * the base class, with drawing switched off for that call and back on after it.
	 */
	@Override
	public final void onScrollStep(final int dX, final int dY)
	{
		if (flingZoomActive)
		{
			SpreadsheetState.pullDownPanel.dragBy(dY);
			setWillNotDraw(true);
			super.onScrollStep(dX, 0);
			setWillNotDraw(false);
		}
		else
		{
			// 在顶部向下拖动时拉出面板
			if (atTopEdge)
			{
				// Opens the panel when dY is negative and the step is more vertical than
				// horizontal: dX 3 with dY -10 gives 0.3 and opens it, while dX 12 with dY -10
				// gives 1.2 and does not.
				if (dY < 0 && !SpreadsheetState.pullDownPanel.isShowing()
						&& Math.abs(dX * 1.0 / dY) < 1)
				{
					flingZoomActive = true;
					SpreadsheetState.pullDownPanel.show(true);
				}
				else
				{
					atTopEdge = false;
				}
			}
			// Any other drag moves overscroll state 1 to 2, which onFlingEnd later resets.
			if (!flingZoomActive && engine.model.overscrollState == 1)
				engine.model.overscrollState = 2;
			// scrollLocked and scrollLock must both be clear for the grid to move; onScrollSettle
			// applies the same test.
			if (!scrollLocked && scrollLock == 0)
				super.onScrollStep(dX, dY);
		}
	}

	@Override
	public final void onScrollSettle(final int dX, final int dY)
	{
		if (!scrollLocked && scrollLock == 0)
			super.onScrollSettle(dX, dY);
	}

	/**
	 * Acts only while overscrollState is nonzero; in state 0 nothing happens here. When the
	 * offsets are -1,-1, as restoreScroll leaves them, the position is set outright. Otherwise the
	 * request becomes a delta from the model's scroll position. That delta is applied plainly once
	 * after resetPending, or whenever the cursor is frozen; in every other case it is split
	 * between the margin in painter.overscroll and the grid.
	 */
	@Override
	protected final void onScrollTo(final int x, final int y)
	{
		SheetModel model = engine.model;
		if (model.overscrollState != 0)
		{
			if (offsetX == -1 && offsetY == -1)
			{
				offsetX = x;
				offsetY = y;
				clampOffset();
				setScrollPosition(offsetX, offsetY);
				redraw();
			}
			else
			{
				int dx = x - model.scrollX, dy = y
						- model.scrollY;
				if (model.resetPending)
				{
					model.resetPending = false;
					scrollByDelta(dx, dy);
				}
				else
				{
					if (cellCursor.isFrozen())
						scrollByDelta(dx, dy);
					else
					{
						// 先消耗越界偏移量，再滚动表格
						int maxX = model.maxOverscrollX();
						int maxY = model.maxOverscrollY();
						Point overscroll = engine.painter.overscroll;
						// A non-negative dx first shrinks an existing margin: with overscroll.x
						// 30, dx 10 leaves a margin of 20 and the grid still, while dx 50 uses up
						// the 30 and the grid scrolls the other 20.
						if (dx >= 0)
						{
							if (overscroll.x > 0)
							{
								int move = overscroll.x - dx;
								if (move >= 0)
								{
									dx = 0;
									overscroll.x = move;
									offsetX = 0;
								}
								else
								{
									dx -= overscroll.x;
									overscroll.x = 0;
								}
							}
						}
						else if (overscroll.x == 0)
						{
							// With no margin, a negative dx that would take scrollX to 0 or below
							// stops the grid at 0 and turns the excess into margin, capped at
							// maxOverscrollX: scrollX 15 with dx -40 gives a margin of 25.
							int move = model.scrollX + dx;
							if (move <= 0)
							{
								dx = 0;
								offsetX = 0;
								overscroll.x = Math.min(Math
										.abs(move), maxX);
							}
						}
						else if (overscroll.x < maxX)
						{
							// An existing margin below the cap grows by the size of a negative dx,
							// up to maxOverscrollX, while the grid stays at 0.
							int move = overscroll.x - dx;
							dx = 0;
							if (move > maxX)
								overscroll.x = maxX;
							else
								overscroll.x = move;
							offsetX = 0;
						}

						// The vertical axis follows the same three cases with overscroll.y,
						// scrollY and maxOverscrollY.
						if (dy >= 0)
						{
							if (overscroll.y > 0)
							{
								int move = overscroll.y - dy;
								if (move >= 0)
								{
									dy = 0;
									overscroll.y = move;
									offsetY = 0;
								}
								else
								{
									dy -= overscroll.y;
									overscroll.y = 0;
								}
							}
						}
						else if (overscroll.y == 0)
						{
							int move = model.scrollY + dy;
							if (move <= 0)
							{
								dy = 0;
								offsetY = 0;
								overscroll.y = Math.min(Math
										.abs(move), maxY);
							}
						}
						else if (overscroll.y < maxY)
						{
							int move = overscroll.y - dy;
							dy = 0;
							if (move > maxY)
								overscroll.y = maxY;
							else
								overscroll.y = move;
							offsetY = 0;
						}
						// Whatever delta remains after the margins took their share scrolls the
						// grid.
						scrollByDelta(dx, dy);
					}
				}
			}
		}
	}

	@Override
	protected final void syncViewport(final int width, final int height) {
		engine.viewport.resize(width, height);
	}

	/**
	 * Uses the longer requested side and that side times the constant, rounded to nearest: for
	 * 1280 by 720 this gives 905 and 1280, passed to renderBitmap in that order.
	 */
	@Override
	protected final Bitmap createSnapshot(final int width, final int height) {
		int tmp = width > height ? width : height;
		int maxDim = (int) (tmp * 0.70665085F + 0.5F);
		return engine.renderBitmap(maxDim, tmp);
	}

	/**
	 * The painter cache is cleared before update so the painter rebuilds from the new size rather
	 * than reusing cached output.
	 */
	@Override
	public final void setContentSize(final int width, final int height) {
		engine.model.width = width;
		engine.model.height = height;
		engine.painter.clearCache();
		engine.painter.update(engine.model);
	}

	/**
	 * The cache is dropped only while overscrollState is nonzero; in state 0 the painter updates
	 * over its existing cache.
	 */
	@Override
	public final void setScrollPosition(final int x, final int y) {
		if (engine.model.overscrollState != 0)
			engine.painter.clearCache();
		engine.model.scrollX = x;
		engine.model.scrollY = y;
		engine.painter.update(engine.model);
	}

	/**
	 * Fills p with the same target that restoreScroll(true) would scroll to, without scrolling; p
	 * starts at 0,0.
	 */
	public final void getVisibleOrigin(final Point p)
	{
		p.x = p.y = 0;
		int x, y;
		SheetModel model = engine.model;
		if (!cellCursor.isFrozen())
		{
			x = cellCursor.column();
			y = cellCursor.row();
			if (x >= model.columnCount - 1)
				x = model.columnCount - 1;
			if (y >= model.rowCount - 1)
				y = model.rowCount - 1;
			p.x = model.columnX(x);
			p.y = model.rowY(y);
		}
		else
		{
			if (sheetView.frozenColumns() > 0)
				p.x = model.columnX(cellCursor.leftColumn()) - model.frozenWidth;
			else
				p.x = model.columnX(cellCursor.column());
			if (sheetView.frozenRows() > 0)
				p.y = model.rowY(cellCursor.topRow()) - model.frozenHeight;
			else
				p.y = model.rowY(cellCursor.row());
		}
	}

	/**
	 * Handles one step of a live zoom: shows the percentage, rescales the model and lays it out
	 * again around the cursor. zoomToast is used without a check, so onZoomStarted, which creates
	 * it, has to come first.
	 */
	@Override
	public final void onZoomChanged(int zoom)
	{
		zoomToast.setText(Integer.toString(zoom) + "%");
		zoomToast.show();
		zoomController.setZoom(zoom);
		engine.model.scale = zoomController.getScale();
		engine.model.layout.update(cellCursor, zoomController);
		redraw();
	}

	/**
	 * Applies a zoom as a new resting state. The preview is hidden and its bitmap dropped while
	 * the engine is rebound at the new scale, the cursor zoom is set to zoom/100 and the scroll
	 * returns to the cursor. A fresh capture is then prepared and the preview shown again.
	 */
	@Override
	public final void onZoomCommitted(int zoom)
	{
		ZoomPreview.showing = false;
		zoomController.setZoom(zoom);
		zoomPreview.bitmap = null;
		zoomPreview.scale = zoomController.getScale();
		engine.model.scale = zoomController.getScale();
		engine.bind(cellCursor, zoomController);
		cellCursor.setZoom((short)zoom, (short)100);
		frame.getZoomBar().setZoom(zoom);
		restoreScroll(true);
		zoomPreview.bitmap = engine.captureBitmap();
		zoomPreview.prepare();
		ZoomPreview.showing = true;
	}

	/**
	 * Opens a zoom gesture: stores the starting zoom in zoomRatio when overscroll is active, hides
	 * the selection layer, creates the preview and toast on first use, and captures the current
	 * grid as the bitmap onDraw paints while the gesture lasts.
	 */
	@Override
	public final void onZoomStarted(int zoom)
	{
		if (engine.model.overscrollState != 0)
			engine.model.zoomRatio = zoom;
		ZoomPreview.showing = true;
		engine.selectionLayer.setVisible(false);
		if (zoomPreview == null)
			zoomPreview = new ZoomPreview(engine.model);
		if (zoomToast == null)
		{
			zoomToast = Toast.makeText(getContext(), Integer.toString(zoom) + "%", Toast.LENGTH_SHORT);
			zoomToast.setGravity(Gravity.CENTER, 0, 0);
		}
		zoomPreview.bitmap = engine.captureBitmap();
		zoomPreview.scale = zoomController.getScale();
		zoomPreview.prepare();
		zoomToast.show();
	}

	/**
	 * Closes the gesture like onZoomCommitted but leaves the preview off, turns zoomRatio into end
	 * zoom divided by start zoom when overscroll is active, and shows the selection layer again.
	 * zoomPreview is read without a check, so onZoomStarted must have run first.
	 */
	@Override
	public final void onZoomEnded(int zoom)
	{
		ZoomPreview.showing = false;
		if (zoomToast != null)
			zoomToast.cancel();

		zoomController.setZoom(zoom);
		if (engine.model.overscrollState != 0)
			engine.model.zoomRatio = zoom / engine.model.zoomRatio;
		zoomPreview.bitmap = null;
		zoomPreview.scale = zoomController.getScale();
		engine.model.scale = zoomController.getScale();
		engine.bind(cellCursor, zoomController);
		cellCursor.setZoom((short)zoom, (short)100);
		frame.getZoomBar().setZoom(zoom);
		restoreScroll(true);
		engine.selectionLayer.setVisible(true);
	}

	/**
	 * One connection serves every request; outAttrs is left untouched.
	 */
	@Override
	public final InputConnection onCreateInputConnection(
			final EditorInfo outAttrs)
	{
		if (inputConnection == null)
			inputConnection = new SheetInputConnection(this, true);
		return inputConnection;
	}

	/**
	 * The engine and preview are destroyed only while still present, so a repeated call skips
	 * them; the other listed references are simply dropped before the base class runs.
	 */
	@Override
	public final void onDestroy()
	{
		if (engine != null)
		{
			engine.destroy();
			engine = null;
		}
		if (zoomPreview != null)
		{
			zoomPreview.destroy();
			zoomPreview = null;
		}
		zoomController = null;
		cellCursor = null;
		sheetCollection = null;
		sheetView = null;
		keyHandler = null;
		editorOverlay = null;
		sheetListener = null;
		super.onDestroy();
	}

	/**
	 * During a zoom gesture only the preview bitmap is painted. Otherwise drawFull is used while
	 * sheetChanged, which setSheet sets, is true, and the ordinary draw when it is false.
	 */
	@Override
	public final void onDraw(Canvas canvas)
	{
		if (ZoomPreview.showing)
		{
			if (zoomPreview != null)
				zoomPreview.draw(canvas, engine.paint);
		}
		else if (!sheetChanged)
			engine.draw(canvas);
		else
			engine.drawFull(canvas);
	}

	/**
	 * While keys are disabled, every key but Back is swallowed by returning true; otherwise the
	 * key handler gets the first chance and the base class gets the rest.
	 */
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		getContext();
		if (Spreadsheet.isKeyEnabled() || keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (keyHandler != null && keyHandler.handleKeyDown(keyCode, event, this))
				return true;
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * The key handler is told of each release, but the base class decides the result.
	 */
	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		if (keyHandler != null)
			keyHandler.handleKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void setInitialize(final Activity activity) {
		super.setInitialize(activity);
	}

	/**
	 * When a sheet was shown before, its painter overscroll is saved under its index if overscroll
	 * is active, or its saved entry is removed if not. The new sheet's saved margin, if any, is
	 * then restored with state 1; without one the state becomes 0. On the first call there is no
	 * old sheet and the overscroll state is left as it is.
	 */
	public final void setSheet(final int sheetId, final SheetCollection sheetCollection)
	{
		if (this.sheetCollection != sheetCollection)
			this.sheetCollection = sheetCollection;
		if (this.sheetView != null)
		{
			// Selecting the sheet already shown changes nothing, and its listener stays attached.
			// Another sheet at the same index (after a sheet was deleted) is shown anew.
			if (this.sheetView.getIndex() == sheetId && this.sheetView == sheetCollection.getSheet(sheetId))
				return;
			this.sheetView.removeListener(sheetListener);
		}

		SheetView oldView = sheetView;
		SheetModel model = engine.model;

		if (oldView != null)
		{
			// 保存当前工作表的滚屏偏移量
			int oldSheetId = oldView.getIndex();
			Point s = SpreadsheetState.gridView.engine.painter.overscroll;

			if (!model.savedOverscroll.containsKey(oldSheetId))
			{
				if (model.overscrollState != 0)
					model.savedOverscroll.put(oldSheetId, new Point(
							s.x, s.y));
			}
			else
			{
				if (model.overscrollState != 0)
				{
					Point cur = model.savedOverscroll.get(oldSheetId);
					cur.x = s.x;
					cur.y = s.y;
				}
				else
					model.savedOverscroll.remove(oldSheetId);
			}
			// 恢复新工作表保存的偏移量
			Point cur = model.savedOverscroll.get(sheetId);
			if (cur != null)
			{
				s.x = cur.x;
				s.y = cur.y;
				model.overscrollState = 1;
			}
			else
				model.overscrollState = 0;
		}
		sheetView = sheetCollection.getSheet(sheetId);
		editorOverlay.reset();
		editorOverlay.moveTo(sheetView.getActiveCell().row(), sheetView
				.getActiveCell().column());
		sheetView.addListener(sheetListener);
		// The new sheet's cursor replaces the current one, so later binds, scroll restores and
		// zoom reads use it; sheetChanged makes the next draw a full one.
		cellCursor = sheetView.getCellCursor();
		sheetChanged = true;
		// Zoom percent from the cursor's fraction: numerator 3 and denominator 2 give 1.5 × 100 =
		// 150, and the float division keeps 3/4 at 75 instead of truncating to 0.
		int zoom = (int) ((float) cellCursor.zoomNumerator()
				/ cellCursor.zoomDenominator() * 100);
		String g_info = "缩放比例(分子) = " + cellCursor.zoomNumerator()
				+ " " + "缩放比例(分母) = " + cellCursor.zoomDenominator() + " "
				+ "计算 = " + zoom;
		zoomController.setZoom(zoom);
		frame.getZoomBar().setZoom(zoom);
		// The engine is bound to the new cursor and reset before restoreScroll, so the scroll
		// target is computed from the new sheet.
		engine.bind(cellCursor, zoomController);
		engine.reset();
		restoreScroll(true);
	}
	
	/**
	 * Only layout changes are acted on. When the model has frozen panes but the cursor is not
	 * frozen, the offset on each frozen axis is set to the content size. The engine is then
	 * rebound, and restoreScroll(false), deferred through UiHandler, applies the offsets as they
	 * stand.
	 */
	private SheetListener		sheetListener		= new SheetListener()
			{
				@Override
				public final void onCursorMoved()
				{}

				@Override
				public final void onLayoutChanged()
				{
					SheetModel model = engine.model;
					if ((model.frozenWidth > 0 || model.frozenHeight > 0) && !cellCursor.isFrozen()) {
						if (model.frozenWidth > 0)
							offsetX = model.contentWidth;
						if (model.frozenHeight > 0)
							offsetY = model.contentHeight;
					}

					engine.bind(cellCursor, zoomController);
					UiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							restoreScroll(false);
						}
					});
				}

				@Override
				public final void onCellChanged()
				{}

				@Override
				public final void onSheetChanged()
				{}
			};

  // --- members the callers use (added) ---
  public final cn.norvavio.moffice.spreadsheet.Controller controller = new cn.norvavio.moffice.spreadsheet.Controller();
  public final unnamed.GridController gridController = new unnamed.GridController();
  public final unnamed.Drawer drawer = new unnamed.Drawer();

  /** The grid's row and column geometry for the bound sheet. */
  public GridLayout getLayout() { return engine.model.grid; }

  public GridLayout getDocumentView() { return getLayout(); }

  public unnamed.Viewport getViewport() { return engine.viewport; }

  /** First and last visible cells of the scrolled area, and the scroll position. */
  public unnamed.GridRenderer.Frame getVisibleFrame() {
    unnamed.GridRenderer.Frame f = new unnamed.GridRenderer.Frame();
    SheetModel m = engine.model;
    f.bounds.left = m.scrollX;
    f.bounds.top = m.scrollY;
    // One pixel inside the header corner falls in the first scrolled cell; cellAt's result is read
    // as the row at index 0 and the column at index 1, and a null result leaves the frame's
    // defaults.
    int[] tl = engine.cellAt(m.headerWidth() + 1, m.headerHeight() + 1);
    // The last pixel of the view gives the last visible cell; Math.max keeps the probe at 0 for a
    // view with no size yet.
    int[] br = engine.cellAt(Math.max(0, getWidth() - 1), Math.max(0, getHeight() - 1));
    if (tl != null) { f.cells.startRow = tl[0]; f.cells.startColumn = tl[1]; }
    if (br != null) { f.cells.endRow = br[0]; f.cells.endColumn = br[1]; }
    return f;
  }

  /** Where the scroll stands in content pixels (each drag or fling step sets it at once). */
  public void getScrollTarget(Point out) {
    out.x = offsetX;
    out.y = offsetY;
  }

  /** Ends an edit in progress: the typed text goes into the cell. */
  public void commitEdit() {
    controller.toolManager.finishEditing();
    engine.model.cellEditor.commit();
  }

  /** Runs a comment command on the active cell. */
  public void execute(unnamed.CommentCommand command) {
    command.run(engine.model.getSheet());
    redraw();
  }

  /**
   * Returns a new controller on each call, so callers share no state through it.
   */
  public unnamed.SelectionController getSelectionController() { return new unnamed.SelectionController(); }

  /**
   * Rebinds at the current cursor and zoom and redraws, leaving the scroll where it is.
   */
  public void refreshLayout() {
    engine.bind(cellCursor, zoomController);
    redraw();
  }

  public void setKeyHandler(unnamed.GridKeyHandler handler) { keyHandler = handler; }
  // --- end ---
}
