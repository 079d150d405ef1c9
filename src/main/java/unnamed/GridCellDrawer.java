/*
 * Paints the sheet's row and column headers and fills the unused area past the last row and column
 * with the empty-area paint. When headers are shown, draw calls the base class draw; otherwise it
 * only fills the leftover areas. drawOverlay paints the column header strip and drawContent the
 * row header strip. Each paints the scrolling part first and the frozen part after it. Each caches
 * its strip in a bitmap held by renderCache, together with the viewport values it was drawn for. A
 * strip is painted straight onto the canvas while those values change, rendered into its bitmap on
 * the first frame they stay the same, and after that only blitted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class GridCellDrawer extends BaseShapeDrawer {
    /**
     * Shared by both strips: focus*, lastLeft, lastTop, boundsChanged, clipEnabled and backBitmap
     * serve the column header; anchor*, lastFirst*, wasVisible, gridEnabled and frontBitmap serve
     * the row header; canvas is reused by both.
     */
    public RenderViewport renderCache = new RenderViewport();

    @Override
    protected final void drawTextBox(String text, PaintStyle style, Canvas canvas, Paint paint, Rect rect) {
        // A null label draws nothing; row labels pass true as the last drawText argument, while
        // column labels in drawFilledTextBox pass false.
        if(text != null) {
            style.applyTextPaint(paint, false, false);
            TextPainter.drawText(canvas, paint, text, rect, true);
        }
    }

    @Override
    public final boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
        // Without headers only the leftover areas are painted, the same work as drawRemainingArea.
        if(metrics.showsHeaders()) {
            super.draw(canvas, paint, range, metrics);
        }
        else {
            fillRemainingRows(canvas, paint, range, metrics);
            fillRemainingColumns(canvas, paint, range, metrics);
        }

        return true;
    }

    // Fills the area below the last visible row.
    private void fillRemainingRows(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
        SheetView sheet = metrics.sheet;
        int frozenEdge = 0;
        boolean hasFrozenPanes = sheet.hasFrozenPanes();
        int row;
        if(hasFrozenPanes) {
            int frozenRow = sheet.getFrozenRow();
            frozenEdge = metrics.frozenRowEdge(frozenRow);
            // The start row is the larger of the frozen row and the first visible row, e.g. frozen
            // row 2 and first row 0 give 2.
            row = frozenRow <= range.firstRow ? range.firstRow : frozenRow;
        }
        else {
            row = range.firstRow;
        }

        // A start row inside the range is replaced by the last visible row, so the fill begins
        // below lastRow; a start row past lastRow stays as it is.
        if(row <= range.lastRow) {
            row = range.lastRow;
        }

        int rowTop = metrics.rowTop(row);
        int rowBottom = metrics.rowHeight(row) + rowTop;
        // Nothing is filled when the row reaches the bottom of the view. Example: a row bottom of
        // 600 in an 800 pixel view fills 600 to 800; with frozen panes the top moves down to
        // frozenEdge if that is lower, e.g. 650.
        if(rowBottom < metrics.height) {
            this.bounds.top = !hasFrozenPanes || frozenEdge <= rowBottom ? rowBottom : frozenEdge;
            this.bounds.left = metrics.rowHeaderLeft();
            this.bounds.right = metrics.width;
            this.bounds.bottom = metrics.height;
            metrics.style.applyEmptyAreaPaint(paint);
            canvas.drawRect(this.bounds, paint);
        }
    }

    // Fills the area to the right of the last visible column.
    private void fillRemainingColumns(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
        SheetView sheet = metrics.sheet;
        int frozenEdge = 0;
        boolean hasFrozenPanes = sheet.hasFrozenPanes();
        int column;
        if(hasFrozenPanes) {
            int frozenColumn = sheet.getFrozenColumn();
            frozenEdge = metrics.frozenColumnEdge(frozenColumn);
            column = frozenColumn <= range.firstColumn ? range.firstColumn : frozenColumn;
        }
        else {
            column = range.firstColumn;
        }

        // Same rule as for rows: the fill begins right of the last visible column unless the start
        // column lies past it.
        if(column <= range.lastColumn) {
            column = range.lastColumn;
        }

        int columnLeft = metrics.columnLeft(column);
        int columnRight = metrics.columnWidth(column) + columnLeft;
        if(columnRight < metrics.width) {
            this.bounds.top = metrics.columnHeaderTop();
            // With frozen panes the left edge is the larger of columnRight and frozenEdge.
            this.bounds.left = !hasFrozenPanes || frozenEdge <= columnRight ? columnRight : frozenEdge;
            this.bounds.right = metrics.width;
            this.bounds.bottom = metrics.height;
            metrics.style.applyEmptyAreaPaint(paint);
            canvas.drawRect(this.bounds, paint);
        }
    }

    @Override
    protected final void drawFilledTextBox(String text, PaintStyle style, Canvas canvas, Paint paint, Rect rect) {
        if(text != null) {
            style.applyTextPaint(paint, false, false);
            TextPainter.drawText(canvas, paint, text, rect, false);
        }
    }

    /**
     * Paints the column header band from columnHeaderTop, with the cache cycle described at
     * renderCache's use below.
     */
    @Override
    protected final void drawOverlay(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
        SheetView sheet = metrics.sheet;
        PaintStyle style = metrics.style;
        int headerHeight = metrics.columnHeaderHeight();
        boolean hiddenBefore = false;
        int headerTop = metrics.columnHeaderTop();
        this.bounds.top = headerTop;
        this.bounds.bottom = this.bounds.top + headerHeight;
        boolean hasFrozenPanes = sheet.hasFrozenPanes();
        int frozenEdge;
        int column;
        int frozenColumn;
        if(hasFrozenPanes) {
            frozenColumn = sheet.getFrozenColumn();
            frozenEdge = metrics.frozenColumnEdge(frozenColumn);
            // Scrolling headers start at the larger of frozenColumn and firstColumn, e.g. 3 and 1
            // give column 3, 3 and 5 give 5.
            if(frozenColumn > range.firstColumn) {
                column = frozenColumn;
            }
            else {
                column = range.firstColumn;
            }
        }
        else {
            column = range.firstColumn;
            frozenEdge = 0;
            frozenColumn = 0;
        }

        int left = metrics.columnLeft(column);
        RenderViewport cache = this.renderCache;
        int lastColumn = range.lastColumn;
        int width = metrics.width;
        // One pixel taller than the header, the same size the bitmap is given and the bottom + 1
        // the blit is clipped to.
        int height = this.bounds.height() + 1;
        // The header has to be redrawn whenever the visible columns or the header size changed.
        boolean redraw;
        // When forceRedraw is false, every frame counts as changed, so the strip is always drawn
        // straight onto the canvas and the bitmap is never used.
        if(!cache.forceRedraw) {
            redraw = true;
        }
        else if(cache.focusRow == column && cache.focusCol == lastColumn && cache.focusIndex == left && !cache.boundsChanged && cache.lastLeft == width && cache.lastTop == height) {
            redraw = false;
        }
        else {
            redraw = true;
        }

        // Cycle: a changed frame draws directly and sets clipEnabled; the next unchanged frame
        // still enters with redraw false, renders into the bitmap and clears clipEnabled; later
        // unchanged frames only reach the bitmap draw at the end.
        if(redraw || this.renderCache.clipEnabled) {
            RenderViewport target = this.renderCache;
            int targetLastColumn = range.lastColumn;
            int targetWidth = metrics.width;
            int targetHeight = this.bounds.height() + 1;
            // Records the values the next frame's cache test compares against.
            target.focusRow = column;
            target.focusCol = targetLastColumn;
            target.focusIndex = left;
            target.lastLeft = targetWidth;
            target.lastTop = targetHeight;
            Canvas drawCanvas;
            if(redraw) {
                drawCanvas = canvas;
            }
            else {
                // Render into the cached bitmap so later frames can reuse it.
                RenderViewport bitmapCache = this.renderCache;
                int bitmapWidth = metrics.width;
                int bitmapHeight = this.bounds.height() + 1;
                // The bitmap is recycled and recreated only when its size no longer matches the
                // strip, e.g. after the view width changes.
                if(bitmapCache.backBitmap != null) {
                    if(bitmapCache.backBitmap.getHeight() != bitmapHeight || bitmapCache.backBitmap.getWidth() != bitmapWidth) {
                        if(!bitmapCache.backBitmap.isRecycled()) {
                            bitmapCache.backBitmap.recycle();
                        }

                        bitmapCache.backBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    }
                }
                else {
                    bitmapCache.backBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                }

                drawCanvas = this.renderCache.canvas;
                drawCanvas.setBitmap(this.renderCache.backBitmap);
                // Shifts drawing up by headerTop so the strip lands at the bitmap's top row; this
                // is undone after the blit.
                drawCanvas.translate(0.0F, -headerTop);
            }

            // Cleared before painting and set again only if this pass fills the empty area on the
            // real canvas.
            this.renderCache.boundsChanged = false;
            style.applyColumnHeaderBackground(paint);
            // The background runs from the first scrolling column's left edge to the view width
            // and is painted once, under all labels.
            drawCanvas.drawRect(left, this.bounds.top, metrics.width, this.bounds.bottom, paint);
            // Walks the columns left to right until the view width is passed or the columns run
            // out; zero-width columns add no space but set hiddenBefore.
            while(left <= metrics.width) {
                if(column <= range.lastColumn) {
                    int columnWidth = metrics.columnWidth(column);
                    if(columnWidth > 0) {
                        this.bounds.left = left;
                        this.bounds.right = left + columnWidth;
                        this.drawFilledTextBox(sheet.getColumnLabel(column), style, drawCanvas, paint, this.bounds);
                        this.drawRectPath(style, this.bounds, drawCanvas, paint);
                        // Example: hidden columns C and D put the line on E's left edge; the style
                        // comes from the selection, with false here and true in the row header.
                        if(hiddenBefore) {
                            // Mark the position of hidden columns with a separator line.
                            style.applyHiddenSeparatorPaint(paint, BorderUtil.hiddenSeparatorStyle(sheet.getSelectedRange(), column, false));
                            drawCanvas.drawLine(left, this.bounds.top, left, this.bounds.bottom, paint);
                            hiddenBefore = false;
                        }

                        left += columnWidth;
                    }
                    else {
                        hiddenBefore = true;
                    }

                    column++;
                    continue;
                }

                // After the last column, the space up to the view width is filled from the larger
                // of left and frozenEdge down to the bottom of the view.
                if(left < metrics.width) {
                    if(hasFrozenPanes && frozenEdge > left) {
                        left = frozenEdge;
                    }

                    this.bounds.top = headerTop;
                    this.bounds.left = left;
                    this.bounds.right = metrics.width;
                    this.bounds.bottom = metrics.height;
                    style.applyEmptyAreaPaint(paint);
                    // This fill goes to the real canvas, not the bitmap, and boundsChanged makes
                    // the next frame's cache test fail.
                    canvas.drawRect(this.bounds, paint);
                    this.renderCache.boundsChanged = true;
                }

                break;
            }

            // Restores the header band, which the empty-area fill stretched to the full view
            // height.
            this.bounds.top = headerTop;
            this.bounds.bottom = this.bounds.top + headerHeight;
            // Frozen columns are painted after the scrolling ones, over them, starting at
            // frozenColumnsLeft, for getFrozenColumnCount columns from frozenColumn on.
            if(hasFrozenPanes) {
                int frozenLeft = metrics.frozenColumnsLeft();
                int frozenEnd = sheet.getFrozenColumnCount() + frozenColumn;
                style.applyColumnHeaderBackground(paint);
                drawCanvas.drawRect(frozenLeft, this.bounds.top, frozenEdge, this.bounds.bottom, paint);
                for(; frozenColumn < frozenEnd; frozenColumn++) {
                    int columnWidth = metrics.columnWidth(frozenColumn);
                    if(columnWidth > 0) {
                        this.bounds.left = frozenLeft;
                        this.bounds.right = frozenLeft + columnWidth;
                        this.drawFilledTextBox(sheet.getColumnLabel(frozenColumn), style, drawCanvas, paint, this.bounds);
                        this.drawRectPath(style, this.bounds, drawCanvas, paint);
                        if(hiddenBefore) {
                            CellRange2 selection = sheet.getSelectedRange();
                            metrics.style.applyHiddenSeparatorPaint(paint, BorderUtil.hiddenSeparatorStyle(selection, frozenColumn, false));
                            drawCanvas.drawLine(frozenLeft, this.bounds.top, frozenLeft, this.bounds.bottom, paint);
                            hiddenBefore = false;
                        }

                        frozenLeft += columnWidth;
                    }
                    else {
                        hiddenBefore = true;
                    }
                }
            }

            // Only after rendering into the bitmap: blit it clipped to the width painted so far,
            // then undo the translate so the shared canvas starts untranslated next time.
            if(drawCanvas != canvas) {
                canvas.save();
                canvas.clipRect(0, headerTop, left, this.bounds.bottom + 1);
                canvas.drawBitmap(this.renderCache.backBitmap, 0.0F, headerTop, paint);
                canvas.restore();
                drawCanvas.translate(0.0F, headerTop);
            }

            // True after a direct draw, so the next unchanged frame refills the bitmap; false
            // after a bitmap pass, so later frames reuse it.
            this.renderCache.clipEnabled = redraw;
            return;
        }

        // On an unchanged frame with a filled bitmap nothing is redrawn, and the cached strip is
        // placed at the header top.
        canvas.drawBitmap(this.renderCache.backBitmap, 0.0F, headerTop, paint);
    }

    /**
     * Paints only the leftover areas below the rows and right of the columns; always returns true.
     */
    public final boolean drawRemainingArea(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
        this.fillRemainingRows(canvas, paint, range, metrics);
        this.fillRemainingColumns(canvas, paint, range, metrics);
        return true;
    }

    /**
     * Row header counterpart of drawOverlay, with rows walked top to bottom and the same cache
     * cycle using the anchor fields, wasVisible, gridEnabled and frontBitmap.
     */
    @Override
    protected final void drawContent(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
        SheetView sheet = metrics.sheet;
        PaintStyle style = metrics.style;
        int headerWidth = metrics.rowHeaderWidth();
        boolean hiddenBefore = false;
        int headerLeft = metrics.rowHeaderLeft();
        this.bounds.left = headerLeft;
        this.bounds.right = this.bounds.left + headerWidth;
        boolean hasFrozenPanes = sheet.hasFrozenPanes();
        int frozenEdge;
        int row;
        int frozenRow;
        if(hasFrozenPanes) {
            frozenRow = sheet.getFrozenRow();
            frozenEdge = metrics.frozenRowEdge(frozenRow);
            row = frozenRow > range.firstRow ? frozenRow : range.firstRow;
        }
        else {
            row = range.firstRow;
            frozenEdge = 0;
            frozenRow = 0;
        }

        int top = metrics.rowTop(row);
        RenderViewport cache = this.renderCache;
        int lastRow = range.lastRow;
        // The row strip is one pixel wider than the header and as tall as the view.
        int width = this.bounds.width() + 1;
        int height = metrics.height;
        // The header has to be redrawn whenever the visible rows or the header size changed.
        boolean redraw;
        // Same test as for columns: with forceRedraw false the strip is always redrawn directly;
        // otherwise start row, last row, top and strip size must match, and wasVisible must be
        // false.
        if(!cache.forceRedraw) {
            redraw = true;
        }
        else if(cache.anchorRow == row && cache.anchorCol == lastRow && cache.anchorTop == top && !cache.wasVisible && cache.lastFirstRow == width && cache.lastFirstCol == height) {
            redraw = false;
        }
        else {
            redraw = true;
        }

        if(redraw || this.renderCache.gridEnabled) {
            RenderViewport target = this.renderCache;
            int targetLastRow = range.lastRow;
            int targetWidth = this.bounds.width() + 1;
            int targetHeight = metrics.height;
            target.anchorRow = row;
            target.anchorCol = targetLastRow;
            target.anchorTop = top;
            target.lastFirstRow = targetWidth;
            target.lastFirstCol = targetHeight;
            Canvas drawCanvas;
            if(redraw) {
                drawCanvas = canvas;
            }
            else {
                // Render into the cached bitmap so later frames can reuse it.
                RenderViewport bitmapCache = this.renderCache;
                int bitmapWidth = this.bounds.width() + 1;
                int bitmapHeight = metrics.height;
                if(bitmapCache.frontBitmap != null) {
                    if(bitmapCache.frontBitmap.getHeight() != bitmapHeight || bitmapCache.frontBitmap.getWidth() != bitmapWidth) {
                        if(bitmapCache.frontBitmap != null && !bitmapCache.frontBitmap.isRecycled()) {
                            bitmapCache.frontBitmap.recycle();
                        }

                        bitmapCache.frontBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    }
                }
                else {
                    bitmapCache.frontBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                }

                drawCanvas = this.renderCache.canvas;
                drawCanvas.setBitmap(this.renderCache.frontBitmap);
                // Shifts drawing left by headerLeft so the strip starts at the bitmap's left
                // column.
                drawCanvas.translate(-headerLeft, 0.0F);
            }

            this.renderCache.wasVisible = false;
            style.applyRowHeaderBackground(paint);
            drawCanvas.drawRect(this.bounds.left, top, this.bounds.right, metrics.height, paint);
            while(top <= metrics.height) {
                if(row <= range.lastRow) {
                    int rowHeight = metrics.rowHeight(row);
                    if(rowHeight > 0) {
                        this.bounds.top = top;
                        this.bounds.bottom = top + rowHeight;
                        this.drawTextBox(sheet.getRowLabel(row), style, drawCanvas, paint, this.bounds);
                        style.applyHeaderBorderPaint(paint);
                        // Row borders are drawn as a rectangle with the header border paint rather
                        // than through drawRectPath.
                        drawCanvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
                        if(hiddenBefore) {
                            // Mark the position of hidden rows with a separator line.
                            style.applyHiddenSeparatorPaint(paint, BorderUtil.hiddenSeparatorStyle(sheet.getSelectedRange(), row, true));
                            drawCanvas.drawLine(this.bounds.left, top, this.bounds.right, top, paint);
                            hiddenBefore = false;
                        }

                        top += rowHeight;
                    }
                    else {
                        hiddenBefore = true;
                    }

                    row++;
                    continue;
                }

                if(top < metrics.height) {
                    if(hasFrozenPanes && frozenEdge > top) {
                        top = frozenEdge;
                    }

                    this.bounds.top = top;
                    this.bounds.left = headerLeft;
                    this.bounds.right = metrics.width;
                    this.bounds.bottom = metrics.height;
                    style.applyEmptyAreaPaint(paint);
                    // Filled on the real canvas; wasVisible makes the next cache test fail.
                    canvas.drawRect(this.bounds, paint);
                    this.renderCache.wasVisible = true;
                }

                break;
            }

            // Restores the header's horizontal extent, which the empty-area fill widened to the
            // full view.
            this.bounds.left = headerLeft;
            this.bounds.right = this.bounds.left + headerWidth;
            if(hasFrozenPanes) {
                int frozenTop = metrics.frozenRowsTop();
                int frozenEnd = sheet.getFrozenRowCount() + frozenRow;
                style.applyRowHeaderBackground(paint);
                drawCanvas.drawRect(this.bounds.left, frozenTop, this.bounds.right, frozenEdge, paint);
                for(; frozenRow < frozenEnd; frozenRow++) {
                    int rowHeight = metrics.rowHeight(frozenRow);
                    if(rowHeight > 0) {
                        this.bounds.top = frozenTop;
                        this.bounds.bottom = frozenTop + rowHeight;
                        this.drawTextBox(sheet.getRowLabel(frozenRow), style, drawCanvas, paint, this.bounds);
                        style.applyHeaderBorderPaint(paint);
                        drawCanvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, paint);
                        if(hiddenBefore) {
                            style.applyHiddenSeparatorPaint(paint, BorderUtil.hiddenSeparatorStyle(sheet.getSelectedRange(), frozenRow, true));
                            drawCanvas.drawLine(this.bounds.left, frozenTop, this.bounds.right, frozenTop, paint);
                            hiddenBefore = false;
                        }

                        frozenTop += rowHeight;
                    }
                    else {
                        hiddenBefore = true;
                    }
                }
            }

            if(drawCanvas != canvas) {
                canvas.save();
                // The clip ends at top, which after the loop is the bottom of the painted rows or
                // frozenEdge, so the area filled on the canvas below it stays visible.
                canvas.clipRect(headerLeft, 0, this.bounds.right + 1, top);
                canvas.drawBitmap(this.renderCache.frontBitmap, headerLeft, 0.0F, null);
                canvas.restore();
                drawCanvas.translate(headerLeft, 0.0F);
            }

            // Same role as clipEnabled has for the column strip.
            this.renderCache.gridEnabled = redraw;
            return;
        }

        // Reuses the cached row strip at the header's left edge.
        canvas.drawBitmap(this.renderCache.frontBitmap, headerLeft, 0.0F, paint);
    }
}
