package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws the text of the cell at (row, col) across a merged block, at the document's zoom. */
public final class TextPainter2 {
  private final DefaultCellPainter cells = new DefaultCellPainter();

  public void drawText(SheetDocument document, Canvas canvas, Paint paint, Rect rect, int row, int col) {
    Worksheet ws = document.getWorksheet();
    if (ws.getCellText(row, col).isEmpty()) return;
    cells.drawText(ws, document.pxPerPoint, rect.height(), canvas, rect, rect, row, col);
  }
}
