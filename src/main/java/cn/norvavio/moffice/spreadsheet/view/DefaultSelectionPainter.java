package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Paint;

/**
 * No fill or border (the grid draws the selection's frame and shade itself, GridSelectionRenderer),
 * blue header highlights, thin resize guide lines.
 */
public class DefaultSelectionPainter implements SelectionPainter {
  static final int BORDER = 0xff2a7ed6, HEADER = 0x662a7ed6, HEADER_END = 0x992a7ed6;

  private static void set(Paint p, int color, Paint.Style style, float width) {
    p.reset();
    p.setAntiAlias(true);
    p.setColor(color);
    p.setStyle(style);
    p.setStrokeWidth(width);
  }

  public void applyResizeLineStyle(Paint paint) { set(paint, BORDER, Paint.Style.STROKE, 1f); }

  public void applyFillStyle(Paint paint) { set(paint, 0, Paint.Style.FILL, 0f); }

  public void applyBorderStyle(Paint paint) { set(paint, 0, Paint.Style.STROKE, 2f); }

  public void applyHeaderStyle(Paint paint, boolean atEnd) { set(paint, atEnd ? HEADER_END : HEADER, Paint.Style.FILL, 0f); }

  public void applyOutlineStyle(Paint paint) { set(paint, BORDER, Paint.Style.STROKE, 1f); }
}
