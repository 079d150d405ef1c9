/*
 * Builds a workbook whose block C2:D3 is merged, filled solid yellow and holds the text "Block",
 * opens it, and draws the grid into a 720 x 400 bitmap. The test then inspects pixels inside the
 * block's screen rectangle. Each screen coordinate is the header width or height plus the model's
 * column or row offset. No grid line may cross the block's inside, its lower right part must be
 * yellow, and dark pixels must show the text.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;

/** On the grid: a filled merged block is painted as one, over the grid lines inside it, with its text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetCellFillLayerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Counts pixels exactly equal to color in the half-open box from x0 to x1-1 and y0 to y1-1. An
   * empty box gives 0.
   */
  private static int count(Bitmap b, int x0, int y0, int x1, int y1, int color) {
    int n = 0;
    for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (b.getPixel(x, y) == color) n++;
    return n;
  }

  @Test
  public void mergedBlockFilledAsOne() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "merge.xlsx");
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      XSSFSheet sh = wb.getSheet("Data");
      CellStyle st = wb.createCellStyle();
      st.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
      st.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      sh.getRow(1).getCell(2, org.apache.poi.ss.usermodel.Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellValue("Block");
      sh.getRow(1).getCell(2).setCellStyle(st);
      // Rows 1 to 2 and columns 2 to 3 cover C2:D3. The text and style were set on C2, the block's
      // top left cell.
      sh.addMergedRegion(new CellRangeAddress(1, 2, 2, 3));
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    SheetTestSupport.open(f.getPath());
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    Bitmap b = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
    g.draw(new Canvas(b));
    SheetModel m = g.getSheetModel();
    // columnX(4) is the left edge of E, so x0..x1 spans C and D. In the same way, y0..y1 spans
    // rows 2 and 3.
    int x0 = m.headerWidth() + m.columnX(2), x1 = m.headerWidth() + m.columnX(4);
    int y0 = m.headerHeight() + m.rowY(1), y1 = m.headerHeight() + m.rowY(3);
    int yellow = 0xFFFFFF00;
    // xm and ym are the inner borders between C and D and between rows 2 and 3, where unmerged
    // cells would show grid lines.
    int xm = m.headerWidth() + m.columnX(3), ym = m.headerHeight() + m.rowY(2);
    // Checks a one-pixel strip on xm, kept 2 px inside the block's top and bottom edges, for the
    // grid-line colour.
    assertEquals("no grid line between C and D inside the block", 0, count(b, xm, y0 + 2, xm + 1, y1 - 2, 0xFFD0D7E5));
    // A strip 4 px wide just inside the right edge, from 2 px below ym to 2 px above y1, must be
    // yellow at every pixel. For example, ym = 40 and y1 = 60 give 4 * 16 = 64 pixels, all in D3.
    assertTrue("block filled across both columns and rows", count(b, x1 - 6, ym + 2, x1 - 2, y1 - 2, yellow) == 4 * (y1 - 2 - ym - 2));
    int dark = 0;
    // A dark pixel is one with red below 100. Yellow (red 255) and the grid colour counted above
    // (red 0xD0) are never dark, so more than ten dark pixels point to the drawn text.
    for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (android.graphics.Color.red(b.getPixel(x, y)) < 100) dark++;
    assertTrue("its text drawn", dark > 10);
  }
}
