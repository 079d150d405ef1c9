package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws a label centred in a box (bold when the box is highlighted). */
public class CellTextDrawer {
  public static void drawText(Canvas canvas, Paint paint, String text, Rect rect, boolean highlighted) {
    paint.setFakeBoldText(highlighted);
    paint.setTextAlign(Paint.Align.CENTER);
    Paint.FontMetrics fm = paint.getFontMetrics();
    canvas.drawText(text, rect.exactCenterX(), rect.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
    paint.setFakeBoldText(false);
    paint.setTextAlign(Paint.Align.LEFT);
  }
}
