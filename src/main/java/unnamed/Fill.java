package unnamed;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;

/**
 * Fills a range from its edge in a direction: DOWN copies the top row down, RITGHT the left
 * column right, UP the bottom row up, LEFT the right column left. With series, numbers that
 * start a run of two or more continue as an arithmetic series; a single number, text, formulas
 * (shifted like a copy) and everything else repeat.
 */
public class Fill {
  public static enum Direction { DOWN, RITGHT, UP, LEFT }

  public static void fill(Worksheet ws, CellRange r, Direction d, boolean series) {
    Transaction t = ws.getBook().getTransaction();
    t.start();
    boolean vertical = d == Direction.DOWN || d == Direction.UP;
    int lines = vertical ? r.width() : r.height();
    for (int k = 0; k < lines; k++) {
      int len = vertical ? r.height() : r.width();
      int[][] cells = new int[len][2];
      for (int i = 0; i < len; i++) {
        int idx = (d == Direction.UP || d == Direction.LEFT) ? len - 1 - i : i;
        cells[i][0] = vertical ? r.startRow + idx : r.startRow + k;
        cells[i][1] = vertical ? r.startColumn + k : r.startColumn + idx;
      }
      int seeds = 0;
      while (seeds < len && ws.getCellType(cells[seeds][0], cells[seeds][1]) != 0) seeds++;
      if (seeds == 0) continue;
      if (!series) seeds = 1;
      boolean numeric = seeds >= 2;
      for (int i = 0; i < seeds && numeric; i++) {
        Cell c = ws.cell(cells[i][0], cells[i][1]);
        numeric = c != null && c.getCellType() == CellType.NUMERIC;
      }
      double step = numeric ? ws.getNumber(cells[seeds - 1][0], cells[seeds - 1][1]) - ws.getNumber(cells[seeds - 2][0], cells[seeds - 2][1]) : 0;
      for (int i = seeds; i < len; i++) {
        Cell src = ws.cell(cells[i % seeds][0], cells[i % seeds][1]);
        Cell dst = ws.cellForWrite(cells[i][0], cells[i][1]);
        if (numeric) {
          dst.setCellValue(ws.getNumber(cells[seeds - 1][0], cells[seeds - 1][1]) + step * (i - seeds + 1));
          dst.setCellStyle(src.getCellStyle());
          continue;
        }
        FillHelper.copyCell(ws, src, dst);
      }
    }
    t.commit();
    ws.fireChanged();
  }
}
