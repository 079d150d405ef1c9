package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits what is to be printed into pages and draws them. rangeMode 0 prints the active sheet,
 * 1 the sheet settings.sheetIndex, 2 every sheet; a sheet prints its print areas, or its used
 * range. Columns and rows go onto pages of the chosen paper (points, minus margins in points)
 * at settings.scale percent (or shrunk to the fit counts), across first then down; ignoreBlank leaves out pages with no text.
 */
public class PrintLayout {
  public static final class Page {
    public final Worksheet sheet;
    public final int r1, c1, r2, c2;
    Page(Worksheet s, int r1, int c1, int r2, int c2) { sheet = s; this.r1 = r1; this.c1 = c1; this.r2 = r2; this.c2 = c2; }
  }

  final List<Page> pages = new ArrayList<Page>();
  int pageWidth = 595, pageHeight = 842;
  float marginLeft = 36, marginTop = 36, marginRight = 36, marginBottom = 36, scale = 1f;

  static float colWidth(Worksheet s, int c) { return s.sheet.isColumnHidden(c) ? 0 : s.sheet.getColumnWidthInPixels(c) * 0.75f; }

  static float rowHeight(Worksheet s, int r) {
    org.apache.poi.ss.usermodel.Row row = s.sheet.getRow(r);
    return row == null ? s.sheet.getDefaultRowHeightInPoints() : row.getZeroHeight() ? 0 : row.getHeightInPoints();
  }

  void layout(Workbook book, PrintSettings st) {
    pages.clear();
    if (book == null) return;
    PaperSizes.PaperSize p = PaperSizes.findByCode(st == null ? 0 : st.paperSize);
    boolean portrait = st == null || st.portrait;
    pageWidth = portrait ? p.width : p.height;
    pageHeight = portrait ? p.height : p.width;
    scale = st == null || st.scale <= 0 ? 1f : st.scale / 100f;
    marginLeft = st == null || st.marginLeft <= 0 ? 36 : st.marginLeft;
    marginTop = st == null || st.marginTop <= 0 ? 36 : st.marginTop;
    marginRight = st == null || st.marginRight <= 0 ? 36 : st.marginRight;
    marginBottom = st == null || st.marginBottom <= 0 ? 36 : st.marginBottom;
    List<Worksheet> sheets = new ArrayList<Worksheet>();
    int mode = st == null ? 0 : st.rangeMode;
    if (mode == 2) for (int i = 0; i < book.getSheetCount(); i++) sheets.add(book.getSheet(i));
    else if (mode == 1 && st.sheetIndex >= 0 && st.sheetIndex < book.getSheetCount()) sheets.add(book.getSheet(st.sheetIndex));
    else sheets.add(book.getActiveSheet());
    List<Worksheet> partSheets = new ArrayList<Worksheet>();
    List<CellRange> parts = new ArrayList<CellRange>();
    for (Worksheet s : sheets) {
      List<CellRange> areas = new ArrayList<CellRange>();
      s.getPrintAreas(areas);
      if (areas.isEmpty()) {
        if (s.sheet.getPhysicalNumberOfRows() == 0) continue;
        areas.add(new CellRange(s.sheet.getFirstRowNum(), 0, s.getLastRow(), s.getLastColumn()));
      }
      // a print area of whole columns ($A:$B) or rows ($1:$3) reads -1 for its open ends: they run to the used range
      for (CellRange a : areas) {
        partSheets.add(s);
        parts.add(new CellRange(Math.max(0, a.startRow), Math.max(0, a.startColumn), a.endRow < 0 ? s.getLastRow() : a.endRow,
            a.endColumn < 0 ? s.getLastColumn() : a.endColumn));
      }
    }
    // fit to pages (the page setup's fit counts, when no scale is used): shrink until each part is that many pages wide and high
    if (st != null && !st.useScale) {
      scale = 1f;
      for (int i = 0; i < parts.size(); i++) {
        CellRange a = parts.get(i);
        float w = 0, h = 0;
        for (int c = a.startColumn; c <= a.endColumn; c++) w += colWidth(partSheets.get(i), c);
        for (int r = a.startRow; r <= a.endRow; r++) h += rowHeight(partSheets.get(i), r);
        if (st.fitWidth > 0 && w > 0) scale = Math.min(scale, st.fitWidth * (pageWidth - marginLeft - marginRight) / w);
        if (st.fitHeight > 0 && h > 0) scale = Math.min(scale, st.fitHeight * (pageHeight - marginTop - marginBottom) / h);
      }
    }
    for (int i = 0; i < parts.size(); i++) split(partSheets.get(i), parts.get(i), st != null && st.ignoreBlank);
  }

  private static boolean blank(Page p) {
    for (int r = p.r1; r <= p.r2; r++)
      for (int c = p.c1; c <= p.c2; c++) if (p.sheet.getCellText(r, c).length() > 0) return false;
    return true;
  }

  private void split(Worksheet s, CellRange a, boolean skipBlank) {
    float usableW = (pageWidth - marginLeft - marginRight) / scale, usableH = (pageHeight - marginTop - marginBottom) / scale;
    List<int[]> rowBands = new ArrayList<int[]>(), colBands = new ArrayList<int[]>();
    int start = a.startRow; float h = 0;
    for (int r = a.startRow; r <= a.endRow; r++) {
      float rh = rowHeight(s, r);
      if (h + rh > usableH && r > start) { rowBands.add(new int[] { start, r - 1 }); start = r; h = 0; }
      h += rh;
    }
    rowBands.add(new int[] { start, a.endRow });
    start = a.startColumn; float w = 0;
    for (int c = a.startColumn; c <= a.endColumn; c++) {
      float cw = colWidth(s, c);
      if (w + cw > usableW && c > start) { colBands.add(new int[] { start, c - 1 }); start = c; w = 0; }
      w += cw;
    }
    colBands.add(new int[] { start, a.endColumn });
    for (int[] rb : rowBands)
      for (int[] cb : colBands) {
        Page p = new Page(s, rb[0], cb[0], rb[1], cb[1]);
        if (!skipBlank || !blank(p)) pages.add(p);
      }
  }

  /** Draws page i at the given zoom (1 = one pixel per point). */
  Bitmap render(int i, float zoom) {
    if (i < 0 || i >= pages.size()) return null;
    Bitmap b = Bitmap.createBitmap(Math.max(1, (int) (pageWidth * zoom)), Math.max(1, (int) (pageHeight * zoom)), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    c.scale(zoom, zoom);
    draw(c, pages.get(i));
    return b;
  }

  void draw(Canvas c, Page pg) {
    Paint line = new Paint();
    line.setColor(Color.LTGRAY);
    Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    text.setColor(Color.BLACK);
    text.setTextSize(10);
    c.save();
    c.translate(marginLeft, marginTop);
    c.scale(scale, scale);
    float y = 0;
    for (int r = pg.r1; r <= pg.r2; r++) {
      float rh = rowHeight(pg.sheet, r), x = 0;
      if (rh == 0) continue;
      for (int col = pg.c1; col <= pg.c2; col++) {
        float cw = colWidth(pg.sheet, col);
        if (cw == 0) continue; // a hidden column, as a hidden row
        c.drawLine(x, y + rh, x + cw, y + rh, line);
        c.drawLine(x + cw, y, x + cw, y + rh, line);
        String t = pg.sheet.getCellText(r, col);
        if (t.length() > 0) c.drawText(t, x + 2, y + rh - 3, text);
        x += cw;
      }
      y += rh;
    }
    c.restore();
  }
}
