/*
 * Builds a single path of small corner triangles for the sheet's cell markers and draws it with
 * one drawPath call, using the marker paint set by the style. A marker is visible when its cell is
 * in the visible range, or when its merged range's top-right cell is. Unmerged markers in frozen
 * rows or columns are left out, and so are merged ranges that hit frozen panes at both tested
 * corners. destroy drops the path, so it must be the last call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public final class BorderPathDrawer implements LayerRenderer {
    private Path borderPath = new Path();

    public BorderPathDrawer(FilterOverlay owner) {}

    // Draws a small triangle in the top right corner of every visible marked cell.
    @Override
    public final boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
        SheetEditor editor = metrics.sheet.getEditor();
        List<CellMarker> markers = editor.getSheetModel().getMarkerCollection().getItems();
        // With no markers the path is neither reset nor drawn, and the method still returns true.
        int size = markers.size();
        if(size != 0) {
            // Reset once per frame; each visible marker appends a closed triangle, and all of them
            // are drawn together below.
            this.borderPath.reset();
            metrics.style.applyMarkerPaint(paint);
            for(int index = 0; index < size; index++) {
                CellMarker marker = markers.get(index);
                int row = marker.getRow();
                int column = marker.getColumn();
                boolean visible;
                if(range.contains(row, column)) {
                    visible = true;
                }
                else {
                    CellRange2 merged = editor.getMergedRange(row, column);
                    // The top-right cell (start row, end column) is tested because that is where
                    // the triangle of a merged cell sits.
                    visible = merged == null ? false : range.contains(merged.start.row, merged.end.column);
                }

                if(visible) {
                    SheetView sheet = metrics.sheet;
                    int markerRow = marker.getRow();
                    int markerColumn = marker.getColumn();
                    CellRange2 mergedRange = sheet.getMergedRange(markerRow, markerColumn);
                    // Unmerged markers are drawn only outside frozen rows and columns; merged ones
                    // go on to the corner test.
                    if(mergedRange != null || !sheet.isFrozenRow(markerRow) && !sheet.isFrozenColumn(markerColumn)) {
                        if(mergedRange != null) {
                            boolean endRowOrStartColumnFrozen = sheet.isFrozenRow(mergedRange.end.row) || sheet.isFrozenColumn(mergedRange.start.column);
                            boolean startRowOrEndColumnFrozen = sheet.isFrozenRow(mergedRange.start.row) || sheet.isFrozenColumn(mergedRange.end.column);
                            // Skipped only when both end row/start column and start row/end column
                            // touch a frozen row or column.
                            if(endRowOrStartColumnFrozen && startRowOrEndColumnFrozen) {
                                continue;
                            }

                            markerColumn = mergedRange.end.column;
                            markerRow = mergedRange.start.row;
                        }

                        float right = metrics.columnX(markerColumn + 1);
                        float top = metrics.rowY(markerRow);
                        float cellWidth;
                        float cellHeight;
                        if(mergedRange != null) {
                            cellWidth = metrics.columnX(mergedRange.end.column + 1) - metrics.columnX(mergedRange.start.column);
                            cellHeight = metrics.rowY(mergedRange.end.row + 1) - metrics.rowY(mergedRange.start.row);
                        }
                        else {
                            cellWidth = metrics.columnWidth(markerColumn);
                            cellHeight = metrics.rowHeight(markerRow);
                        }

                        // Example: a 100 by 12 pixel cell, where 8 dp come to 16 pixels, gives a
                        // 12 pixel triangle, so it never outgrows a small cell.
                        float markerSize = Math.min(Math.min(cellWidth, cellHeight), DisplayUtil.dpToPx(8));
                        // Legs run along the top and right edges: from markerSize left of the
                        // corner, to the corner, then markerSize down.
                        this.borderPath.moveTo(right - markerSize, top);
                        this.borderPath.lineTo(right, top);
                        this.borderPath.lineTo(right, markerSize + top);
                        this.borderPath.close();
                    }
                }
            }

            canvas.drawPath(this.borderPath, paint);
        }

        return true;
    }

    @Override
    public final void destroy() {
        this.borderPath = null;
    }
}
