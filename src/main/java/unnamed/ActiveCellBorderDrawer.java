/*
 * Draws a one-pixel-inset rectangle for the book's stored selection range, clipped to the cell
 * selection passed in. It stops early unless the book info has a valid selection range that
 * belongs to the editor's active sheet. Row and column indexes become pixels through GridMetrics,
 * and the paint is reset once the border style has been applied.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class ActiveCellBorderDrawer {
    public static void drawActiveCellBorder(GridMetrics _metrics, CellSelection _selection, Canvas canvas, Paint paint) {
        SheetEditor editor = _metrics.sheetHost.getEditor();
        SheetRef book = new SheetRef(editor.getBook());
        if (book.getInfo().getSelectionRange() == null) {
            return;
        }
        if (book.getInfo().getSheetIndex() != editor.getActiveSheetIndex()) {
            return;
        }
        if (!book.getInfo().getSelectionRange().isValid()) {
            return;
        }
        _metrics.cellPaint.applyBorderStyle(paint);
        CellRange activeRange = book.getInfo().getSelectionRange();
        Rect border = new Rect();
        // Each side is a pixel edge: left and top are where the first column and row start, and
        // right and bottom add the width or height of the last one, so the last cell is fully
        // inside.
        border.left = _metrics.columnX(activeRange.topLeft.col);
        border.top = _metrics.rowY(activeRange.topLeft.row);
        border.right = _metrics.columnX(activeRange.bottomRight.col) + _metrics.columnWidth(activeRange.bottomRight.col);
        border.bottom = _metrics.rowY(activeRange.bottomRight.row) + _metrics.rowHeight(activeRange.bottomRight.row);
        int X0 = _metrics.columnX(_selection.left);
        int Y0 = _metrics.rowY(_selection.top);
        int X1 = _metrics.columnX(_selection.right) + _metrics.columnWidth(_selection.right);
        int Y1 = _metrics.rowY(_selection.bottom) + _metrics.rowHeight(_selection.bottom);
        // The box is narrowed to the part that overlaps the selection, then pulled in by one pixel
        // on each side; for example, a range starting at x 100 with the selection starting at 80
        // gives a left edge of 101.
        border.left = Math.max(border.left, X0) + 1;
        border.top = Math.max(border.top, Y0) + 1;
        border.right = Math.min(border.right, X1) - 1;
        border.bottom = Math.min(border.bottom, Y1) - 1;
        // The box is drawn only when the two cell ranges overlap; if they do not, the clipped box
        // above can have its edges in the wrong order.
        if (_selection.left <= activeRange.bottomRight.col && _selection.right >= activeRange.topLeft.col && _selection.top <= activeRange.bottomRight.row && _selection.bottom >= activeRange.topLeft.row) {
            canvas.drawRect(border, paint);
        }
        paint.reset();
    }
}
