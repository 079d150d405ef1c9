package unnamed;

import org.apache.poi.ss.usermodel.Row;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

import java.util.List;

/**
 * After a font change, lets the changed rows take their height from their content again (a row
 * with no explicit height grows with its largest font) and redraws the grid.
 */
public class RowHeightUpdater {
  public static void update(GridSurfaceView grid, Worksheet sheet, List<CellRange> ranges, boolean redraw) {
    short tallest = 0;
    for (CellRange r : ranges)
      for (int i = r.startRow; i <= r.endRow && i <= sheet.getLastRow(); i++) {
        Row row = sheet.sheet.getRow(i);
        if (row == null) continue;
        tallest = 0;
        for (org.apache.poi.ss.usermodel.Cell c : row) {
          short h = sheet.getBook().poi().getFontAt(c.getCellStyle().getFontIndex()).getFontHeight();
          if (h > tallest) tallest = h;
        }
        int wanted = (int) (tallest * 1.3);
        if (row.getHeight() < wanted) row.setHeight((short) wanted);
      }
    if (redraw && grid != null) grid.invalidate();
  }
}
