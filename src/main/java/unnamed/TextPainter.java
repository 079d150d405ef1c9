package unnamed;

import cn.norvavio.moffice.spreadsheet.view.CellTextDrawer;

/** The grid layers' label drawer: a text centred in a box (CellTextDrawer.drawText). */
public class TextPainter extends CellTextDrawer {
  public static void drawCenteredText(android.graphics.Canvas canvas, android.graphics.Paint paint, String text, android.graphics.Rect rect, boolean bold) {
    drawText(canvas, paint, text, rect, bold);
  }
}
