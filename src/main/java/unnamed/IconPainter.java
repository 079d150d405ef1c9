package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.apache.poi.ss.usermodel.BorderStyle;

/** Draws a block's diagonal borders: startBorder top-left to bottom-right, endBorder bottom-left to top-right. */
public final class IconPainter {
  /** Flag of draw: both diagonals (16 down, 32 up). */
  public static final short BOTH = 48;
  public BorderStyle startBorder = BorderStyle.NONE, endBorder = BorderStyle.NONE;
  /** The lines' colour (ARGB). */
  public int diagonalBorder;

  public static BorderStyle borderStyle(CellStyleInfo style, boolean up) { return style.getDiagonal(up); }

  public static boolean isVisible(BorderStyle style) { return style != null && style != BorderStyle.NONE; }

  /** ARGB of a border colour (palette index, 64 automatic black, or ARGB). */
  public static int borderColor(ColorPalette palette, int color) {
    if (color == 64) return 0xFF000000;
    return ColorUtil.isThemeColor(color) ? palette.getColor((short) color) : color;
  }

  public void draw(short which, Canvas canvas, Paint paint, Rect r) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(diagonalBorder);
    if ((which & 16) != 0 && isVisible(startBorder)) {
      paint.setStrokeWidth(width(startBorder));
      canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);
    }
    if ((which & 32) != 0 && isVisible(endBorder)) {
      paint.setStrokeWidth(width(endBorder));
      canvas.drawLine(r.left, r.bottom, r.right, r.top, paint);
    }
    paint.setStrokeWidth(0);
  }

  private static float width(BorderStyle b) {
    return b == BorderStyle.THICK || b == BorderStyle.DOUBLE ? 3 : b.name().startsWith("MEDIUM") ? 2 : 1;
  }
}
