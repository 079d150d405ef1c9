package unnamed;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

import java.util.List;

/**
 * After a font change, lets the changed rows take their height from their content again (a row
 * with no explicit height grows or shrinks with its largest font; one set by hand keeps its
 * height) and redraws the grid.
 */
public class RowHeightUpdater {
  public static void update(GridSurfaceView grid, Worksheet sheet, List<CellRange> ranges, boolean redraw) {
    short tallest = 0;
    for (CellRange r : ranges)
      for (int i = r.startRow; i <= r.endRow && i <= sheet.getLastRow(); i++) {
        Row row = sheet.sheet.getRow(i);
        if (row == null || customHeight(row)) continue;
        tallest = 0;
        for (org.apache.poi.ss.usermodel.Cell c : row) {
          short h = sheet.getBook().poi().getFontAt(c.getCellStyle().getFontIndex()).getFontHeight();
          if (h > tallest) tallest = h;
        }
        int wanted = (int) (tallest * 1.3);
        // a row without cells has no content to fit; the fitted height is not marked as set by hand
        if (tallest > 0 && row.getHeight() != wanted) {
          row.setHeight((short) wanted);
          if (row instanceof XSSFRow) ((XSSFRow) row).getCTRow().unsetCustomHeight();
          else ((HSSFSheet) row.getSheet()).getSheet().getRow(i).setBadFontHeight(false);
        }
      }
    if (redraw && grid != null) grid.invalidate();
  }

  /** A height set by hand: customHeight in an .xlsx, the row record's unsynced-height bit in an .xls. */
  private static boolean customHeight(Row row) {
    if (row instanceof XSSFRow) return ((XSSFRow) row).getCTRow().getCustomHeight();
    return ((HSSFSheet) row.getSheet()).getSheet().getRow(row.getRowNum()).getBadFontHeight();
  }
}
