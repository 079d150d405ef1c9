package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;

/** Draws one cell's borders as its style gives them (prepare reads them, draw strokes them). */
public final class CellPainter {
  /** A fill to draw (CellFillLayer sets them after clear): pattern, its colours as ARGB (0 none). */
  public int pattern, foreground, background;
  public boolean filled;

  public void clear() {
    pattern = foreground = background = 0;
    filled = false;
    java.util.Arrays.fill(width, 0);
  }

  /** The style a block is drawn with: its own, else the cell's. */
  public CellStyleInfo resolveStyle(SheetDocument document, CellStyleInfo style, int row, int col) {
    if (style != null) return style;
    CellStyle s = document.getWorksheet().styleAt(row, col);
    return s == null ? null : new CellStyleInfo(s, document.getWorksheet());
  }

  private void fill(Canvas canvas, Paint paint, Rect r) {
    paint.setStyle(Paint.Style.FILL);
    if (background != 0) {
      paint.setColor(background);
      canvas.drawRect(r, paint);
    }
    if (pattern > 1 && foreground != 0) {
      // a pattern: every other pixel in the foreground colour
      android.graphics.Bitmap dots = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
      dots.setPixel(0, 0, foreground);
      dots.setPixel(1, 1, foreground);
      paint.setShader(new android.graphics.BitmapShader(dots, android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT));
      canvas.drawRect(r, paint);
      paint.setShader(null);
    }
  }

  /** Widths of the four edges (left, top, right, bottom); 0 is none. */
  private final float[] width = new float[4];
  private final int[] color = new int[4];
  private final boolean[] dashed = new boolean[4];

  /** True when the cell has a border to draw. */
  public boolean prepare(SheetDocument document, int row, int col, BorderResolver resolver) {
    CellStyle s = document.getWorksheet().styleAt(row, col);
    if (s == null) return false;
    edge(0, s.getBorderLeft(), s.getLeftBorderColor());
    edge(1, s.getBorderTop(), s.getTopBorderColor());
    edge(2, s.getBorderRight(), s.getRightBorderColor());
    edge(3, s.getBorderBottom(), s.getBottomBorderColor());
    return width[0] + width[1] + width[2] + width[3] > 0;
  }

  private void edge(int i, BorderStyle b, short colorIndex) {
    switch (b) {
      case NONE: width[i] = 0; break;
      case MEDIUM: case MEDIUM_DASHED: case MEDIUM_DASH_DOT: case MEDIUM_DASH_DOT_DOT: case SLANTED_DASH_DOT: width[i] = 2; break;
      case THICK: case DOUBLE: width[i] = 3; break;
      default: width[i] = 1; break;
    }
    dashed[i] = b.name().contains("DASH") || b == BorderStyle.DOTTED || b == BorderStyle.HAIR;
    color[i] = colorIndex == org.apache.poi.ss.usermodel.IndexedColors.AUTOMATIC.getIndex() || colorIndex == 0 ? 0xFF000000 : Palette.argb(colorIndex);
  }

  public void draw(Canvas canvas, Paint paint, Rect r) {
    if (filled) fill(canvas, paint, r);
    paint.setStyle(Paint.Style.STROKE);
    float[][] lines = {
        {r.left, r.top, r.left, r.bottom}, {r.left, r.top, r.right, r.top},
        {r.right, r.top, r.right, r.bottom}, {r.left, r.bottom, r.right, r.bottom}};
    for (int i = 0; i < 4; i++) {
      if (width[i] == 0) continue;
      paint.setStrokeWidth(width[i]);
      paint.setColor(color[i]);
      paint.setPathEffect(dashed[i] ? new android.graphics.DashPathEffect(new float[] {4, 2}, 0) : null);
      canvas.drawLine(lines[i][0], lines[i][1], lines[i][2], lines[i][3], paint);
    }
    paint.setPathEffect(null);
    paint.setStrokeWidth(0);
  }
}
