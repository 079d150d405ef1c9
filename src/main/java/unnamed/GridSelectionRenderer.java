/*
 * Renders the selection layer of the grid: draw paints the two drag handles at the selection's
 * ends and reports their bounds to the view's overlay, while drawSelection paints the selection
 * frame, the active cell border and outlines for styled cells that share a row or column with the
 * visible range. Both skip their painting when the updater mode is 5, or when focus is required
 * and the view lacks it; draw also skips when the handle host state is idle. BorderCache holds the
 * handle points and frame rects reused by every call, and destroy clears it, so drawing has to
 * happen before destroy.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;

import cn.norvavio.moffice.define.VersionManager;

import java.util.ArrayList;

public final class GridSelectionRenderer extends BaseRenderer {
    /**
     * Reused on every draw so that points and rects are filled in place rather than allocated each
     * frame.
     */
    private BorderCache borderCache;

    public GridSelectionRenderer(HandleHost _swipeHost, GridViewHost _viewHost) {
        super(_swipeHost, _viewHost);
        this.borderCache = new BorderCache();
    }

    @Override
    public final int draw(Canvas canvas, Paint paint) {
        // If the handles are hidden, the else branch clears the overlay so that handles from an
        // earlier frame do not stay active.
        if (ViewUpdater.getInstance().getState().getMode() != 5 && !StateUtil.isIdle(this.handleHost.getState()) && (!VersionManager.isFocusRequired() || this.viewHost.getView().isFocused())) {
            BorderCache cache = this.borderCache;
            GridViewHost viewHost = this.viewHost;
            GridMetrics _metrics = viewHost.getMetrics();
            // An empty grid has no cells to place handles on, so nothing is drawn and the overlay
            // is left as it was.
            if (_metrics.getColumnCount() != 0 && _metrics.getRowCount() != 0) {
                CellRange bounds = _metrics.sheetHost.getVisibleRange();
                Point startHandle = cache.startHandle;
                Point endHandle = cache.endHandle;
                // Fills the two cached points in place from the visible range, mapping grid
                // positions to screen positions.
                SelectionLayout.computePoints(bounds, viewHost.getMapper(), _metrics, startHandle, endHandle);
                // Off-screen handles are not drawn and yield null bounds, which the overlay
                // receives as no handle at that end.
                Rect startHandleBounds = SelectionLayout.isOnScreen(startHandle) ? BorderCache.drawHandle(canvas, paint, startHandle) : null;
                Rect endHandleBounds = SelectionLayout.isOnScreen(endHandle) ? BorderCache.drawHandle(canvas, paint, endHandle) : null;
                viewHost.getOverlay().update(startHandleBounds, endHandleBounds);
            }
        } else {
            // no handles are shown: none can be dragged
            this.viewHost.getOverlay().update(null, null);
        }
        return 0;
    }

    @Override
    public final int drawSelection(Canvas canvas, Paint paint, GridMetrics metrics, CellSelection selection) {
        // Taken from the metrics argument; the frame checks below use the view's own metrics,
        // which may be a different object.
        CellRange visibleRange = metrics.sheetHost.getVisibleRange();
        if (ViewUpdater.getInstance().getState().getMode() != 5 && (!VersionManager.isFocusRequired() || this.viewHost.getView().isFocused())) {
            BorderCache cache = this.borderCache;
            GridViewHost viewHost = this.viewHost;
            GridMetrics viewMetrics = viewHost.getMetrics();
            CellRange viewRange = viewMetrics.sheetHost.getVisibleRange();
            // The frame is drawn only when the selection overlaps the range the view shows; the
            // active cell border and cell outlines further down are drawn either way.
            if (selection.left <= viewRange.bottomRight.col && selection.right >= viewRange.topLeft.col && selection.top <= viewRange.bottomRight.row && selection.bottom >= viewRange.topLeft.row) {
                // Fills the cached outer and inner rects; the frame is the area of outer that lies
                // outside inner.
                SelectionLayout.computeRects(viewMetrics, visibleRange, cache.rects);
                Rect outer = cache.rects.outer;
                Rect inner = cache.rects.inner;
                // a range made only of hidden columns has no width; widen it so it stays visible
                if (outer.width() == 0) {
                    SheetEditor editor = viewHost.getMetrics().sheetHost.getEditor();
                    CellRange usedRange = editor.getUsedRange();
                    boolean allHidden = true;
                    // Scans the used range's columns until it finds one that is not hidden; only
                    // if none is found does outer gain one pixel, so the isEmpty check below no
                    // longer skips it.
                    for (int column = usedRange.topLeft.col; column < usedRange.bottomRight.col; column++) {
                        if (!editor.isColumnHidden(column)) {
                            allHidden = false;
                            break;
                        }
                    }
                    if (allHidden) {
                        outer.right++;
                    }
                }
                // same for a range made only of hidden rows
                if (outer.height() == 0) {
                    SheetEditor editor = viewHost.getMetrics().sheetHost.getEditor();
                    CellRange usedRange = editor.getUsedRange();
                    boolean allHidden = true;
                    // Same scan over the used range's rows, adding one pixel to the bottom only
                    // when every row scanned is hidden.
                    for (int row = usedRange.topLeft.row; row < usedRange.bottomRight.row; row++) {
                        if (!editor.isRowHidden(row)) {
                            allHidden = false;
                            break;
                        }
                    }
                    if (allHidden) {
                        outer.bottom++;
                    }
                }
                if (!outer.isEmpty()) {
                    // Below API 18 a hardware canvas cannot clip with DIFFERENCE, so the frame is
                    // built from rectangles instead of a clip.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && DeviceUtil.isHardwareCanvas(canvas)) {
                        if (inner.isEmpty()) {
                            viewMetrics.cellPaint.applyStrokeStyle(paint);
                            canvas.drawRect(outer, paint);
                        } else {
                            viewMetrics.cellPaint.applyStrokeStyle(paint);
                            // Eight strips cover outer minus inner: three across the top band, one
                            // left and one right in the middle band, and three across the bottom
                            // band.
                            canvas.drawRect(outer.left, outer.top, inner.left, inner.top, paint);
                            canvas.drawRect(inner.left, outer.top, inner.right, inner.top, paint);
                            canvas.drawRect(inner.right, outer.top, outer.right, inner.top, paint);
                            canvas.drawRect(outer.left, inner.top, inner.left, inner.bottom, paint);
                            canvas.drawRect(inner.right, inner.top, outer.right, inner.bottom, paint);
                            canvas.drawRect(outer.left, inner.bottom, inner.left, outer.bottom, paint);
                            canvas.drawRect(inner.left, inner.bottom, inner.right, outer.bottom, paint);
                            canvas.drawRect(inner.right, inner.bottom, outer.right, outer.bottom, paint);
                        }
                        // The fill style is drawn over all of outer, inner included, after the
                        // stroke.
                        viewMetrics.cellPaint.applyFillStyle(paint);
                        canvas.drawRect(outer, paint);
                    } else {
                        // save and restore keep the DIFFERENCE clip to the stroke only, so the
                        // fill that follows still covers inner.
                        canvas.save();
                        if (!inner.isEmpty()) {
                            canvas.clipRect(inner, Region.Op.DIFFERENCE);
                        }
                        viewMetrics.cellPaint.applyStrokeStyle(paint);
                        canvas.drawRect(outer, paint);
                        canvas.restore();
                        viewMetrics.cellPaint.applyFillStyle(paint);
                        canvas.drawRect(outer, paint);
                    }
                }
            }
            // Uses the metrics and selection passed in, not the view's own ones used for the
            // frame.
            ActiveCellBorderDrawer.drawActiveCellBorder(metrics, selection, canvas, paint);
            boolean selectionVisible = metrics.sheetHost.getEditor().getBook().getSettings().isSelectionVisible();
            // Outlines are drawn when input is blocked or the book shows its selection, and never
            // when the visible range counts as a header row or column.
            if ((InputState.isBlocked() || selectionVisible) && !HeaderStyleUtil.isHeaderRow(visibleRange) && !HeaderStyleUtil.isHeaderColumn(visibleRange)) {
                ArrayList<Rect> rects = new ArrayList<>();
                CellRange range = metrics.sheetHost.getVisibleRange();
                int firstRow = range.topLeft.row;
                int firstColumn = range.topLeft.col;
                int lastRow = range.bottomRight.row;
                int lastColumn = range.bottomRight.col;
                int top = selection.top;
                int bottom = selection.bottom;
                int left = selection.left;
                int right = selection.right;
                for (int row = top; row <= bottom; row++) {
                    for (int column = left; column <= right; column++) {
                        // cells sharing a row or a column with the range, but lying outside it
                        if (row >= firstRow && row <= lastRow && (column < firstColumn || column > lastColumn)
                                || column >= firstColumn && column <= lastColumn && (row < firstRow || row > lastRow)) {
                            CellStyleInfo info = metrics.sheetHost.getCellInfo(row, column);
                            // Style type 0 adds no outline; type 1 reads the line style, and any
                            // other type reads the alternate one.
                            if (info.getStyleType() != 0) {
                                short lineStyle;
                                if (info.getStyleType() == 1) {
                                    lineStyle = (short) info.getLineStyle();
                                } else {
                                    lineStyle = (short) info.getAltLineStyle();
                                }
                                // A line style of 0, or of 64 for type 1 and 65 for other types,
                                // adds no rect.
                                if (lineStyle != (info.getStyleType() == 1 ? 64 : 65) && lineStyle != 0) {
                                    int x = metrics.columnX(column);
                                    int y = metrics.rowY(row);
                                    rects.add(new Rect(x, y, metrics.columnWidth(column) + x, metrics.rowHeight(row) + y));
                                }
                            }
                        }
                    }
                }
                if (rects.size() > 0) {
                    metrics.cellPaint.applyStrokeStyle(paint);
                    for (Rect rect : rects) {
                        canvas.save();
                        canvas.drawRect(rect, paint);
                        canvas.restore();
                    }
                } else {
                    // An empty list is passed on as null, so HighlightDrawer gets null rather than
                    // an empty list.
                    rects = null;
                }
                // Reset first so that HighlightDrawer starts from a default paint instead of the
                // stroke style.
                paint.reset();
                HighlightDrawer.draw(canvas, paint, selection, metrics, rects);
            }
        }
        return 0;
    }

    @Override
    public final boolean isInputBlocked() {
        // Input counts as blocked only while the overlay's mode equals 4096.
        return this.viewHost.getOverlay().getMode() == 4096;
    }

    @Override
    public final void destroy() {
        this.borderCache = null;
        super.destroy();
    }
}
