package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * Draws one cell (or a merged block from its top-left cell): its fill, then its text in its font
 * and alignment. A text may run out of its cell sideways (numbers stay inside).
 */
public final class DefaultCellPainter {
  private final CellPainter fill = new CellPainter();
  private final CellRenderData cellText = new CellRenderData();
  private final Rect textClip = new Rect();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * withFill: the cell's fill too (neighbours drawn only for their text leave it out); withText:
   * its text. True when the cell has a text to show.
   */
  public boolean drawCell(GridMetrics helper, Canvas c, Rect rect, int row, int col, boolean withFill, boolean withText, BorderResolver resolver) {
    Worksheet ws = helper.document.getWorksheet();
    CellStyle st = ws.styleAt(row, col);
    if (withFill && st != null) {
      CellStyleInfo cs = new CellStyleInfo(st, ws);
      fill.clear();
      fill.pattern = cs.getPattern();
      if (fill.pattern != 0) {
        fill.background = IconPainter.borderColor(helper.document.getPalette(), cs.getBackIndex() == 64 ? 65 : cs.getBackIndex());
        if (cs.getBackIndex() == 64 || cs.getBackIndex() == 65) fill.background = 0;
        fill.foreground = cs.getForeIndex() == 64 ? 0 : IconPainter.borderColor(helper.document.getPalette(), cs.getForeIndex());
        fill.filled = true;
        fill.draw(c, paint, rect);
      }
    }
    String text = ws.getCellText(row, col);
    if (text.isEmpty()) return false;
    if (!withText) return true;
    boolean number = ws.getCellType(row, col) == 1;
    textClip.set(number ? rect.left : helper.getRowHeaderWidth(), rect.top, number ? rect.right : Math.max(rect.right, helper.width), rect.bottom);
    drawText(ws, helper.zoom.scaleFor(1), Math.max(helper.rowHeight(row), rect.height()), c, rect, textClip, row, col);
    return true;
  }

  /** The cell's text in its font (pxPerPoint: the zoom), aligned in rect and clipped to clip. */
  void drawText(Worksheet ws, float pxPerPoint, int h, Canvas c, Rect rect, Rect clip, int row, int col) {
    CellStyle st = ws.styleAt(row, col);
    FontRun f = cellText.font;
    cellText.text = ws.getCellText(row, col);
    f.fontName = null;
    f.fontSize = h * 0.62f;
    f.color = Color.BLACK;
    f.bold = f.italic = f.strikethrough = f.subscript = f.superscript = false;
    f.underline = 0;
    if (st != null) {
      org.apache.poi.ss.usermodel.Font pf = ws.getBook().poi().getFontAt(st.getFontIndex());
      f.fontName = pf.getFontName();
      f.fontSize = pf.getFontHeightInPoints() * pxPerPoint;
      f.bold = pf.getBold();
      f.italic = pf.getItalic();
      f.underline = pf.getUnderline();
      f.strikethrough = pf.getStrikeout();
      f.superscript = pf.getTypeOffset() == org.apache.poi.ss.usermodel.Font.SS_SUPER;
      f.subscript = pf.getTypeOffset() == org.apache.poi.ss.usermodel.Font.SS_SUB;
      if (pf.getColor() != org.apache.poi.ss.usermodel.IndexedColors.AUTOMATIC.getIndex() && pf.getColor() != 0) f.color = Palette.argb(pf.getColor());
    }
    f.fontSize = Math.min(f.fontSize, h * 0.9f);
    boolean number = ws.getCellType(row, col) == 1;
    HorizontalAlignment a = st == null ? HorizontalAlignment.GENERAL : st.getAlignment();
    CellAlignment al = cellText.alignment;
    // codes as POI numbers its alignments; general is right for numbers and left for text
    al.horizontalAlign = a == HorizontalAlignment.GENERAL ? (number ? 3 : 1) : a.ordinal();
    al.verticalAlign = st == null ? 2 : st.getVerticalAlignment().ordinal();
    al.indent = st == null ? 0 : (int) (st.getIndention() * f.fontSize);
    al.shrinkToFit = st != null && st.getShrinkToFit();
    CellTextRenderer.getInstance().drawCell(null, cellText, rect, false);
    CellTextRenderer.getInstance().drawText(c, clip, cellText);
  }

  public void destroy() { }
}
