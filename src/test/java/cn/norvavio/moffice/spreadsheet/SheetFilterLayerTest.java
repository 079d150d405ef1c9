/*
 * Adds a comment to A3 through POI, turns the auto filter on for A1:B5 with the filter button, and
 * draws the grid into a 720x400 bitmap. Pixel counts look for the filter icon's color at the lower
 * right of B1 but not C1, and for red at the upper right of A3. A tap on B1's icon must open a
 * popup, found by polling Robolectric's latest popup window, and must leave the earlier D7
 * selection as it was. FilterController.onDestroy runs before the open so that the menu belongs to
 * this test's screen.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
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

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;
import unnamed.CellRange;
import unnamed.Worksheet;

/**
 * On the grid: the filter layer draws an icon on each auto filter header cell and a marker on
 * each commented cell; tapping a header's icon opens that column's filter menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetFilterLayerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Counts exact matches of the color in the half-open box x0 to x1 by y0 to y1.
   */
  private static int count(Bitmap b, int x0, int y0, int x1, int y1, int color) {
    int n = 0;
    for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (b.getPixel(x, y) == color) n++;
    return n;
  }

  /**
   * A touch event at view coordinates, with equal down and event times.
   */
  private static MotionEvent touch(int action, int x, int y) {
    long t = SystemClock.uptimeMillis();
    return MotionEvent.obtain(t, t, action, x, y, 0);
  }

  @Test
  public void filterIconsMarkersAndIconTap() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "icons.xlsx");
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      XSSFSheet sh = wb.getSheet("Data");
      ClientAnchor a = wb.getCreationHelper().createClientAnchor();
      // The anchor only places the comment box; setCellComment ties the comment to A3.
      a.setRow1(2); a.setCol1(3); a.setRow2(5); a.setCol2(5);
      Comment c = sh.createDrawingPatriarch().createCellComment(a);
      c.setString(wb.getCreationHelper().createRichTextString("check"));
      sh.getRow(2).getCell(0).setCellComment(c);
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    // screens of earlier tests stay open; the filter menu keeps the first screen's workbook until it closes
    cn.norvavio.moffice.spreadsheet.ui.filter.FilterController.onDestroy();
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // Selecting A1:B5 makes the filter cover columns A and B, with row 1 as the header row.
    ws.select(new CellRange(0, 0, 4, 1), 0, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.filterButton);
    // D7 is selected so the last assert can tell whether the icon tap changed the selection.
    ws.select(new CellRange(6, 3, 6, 3), 6, 3);

    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    Bitmap b = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
    g.draw(new Canvas(b));
    SheetModel m = g.getSheetModel();
    // Exact matching counts the icon drawable's own top-left pixel color, which only the icon
    // itself should produce.
    int icon = BitmapFactory.decodeResource(s.getResources(), R.drawable.phone_ss_icon_filter_iterms).getPixel(0, 0);
    int hx = m.headerWidth(), hy = m.headerHeight();
    // columnX(2) and rowY(1) are B's right edge and row 1's bottom from the grid's origin; adding
    // the header sizes gives view pixels.
    int b1Right = hx + m.columnX(2), rowBottom = hy + m.rowY(1), c1Right = hx + m.columnX(3);
    // A 7 by 7 box ending 1 px inside B1's corner needs over 30 of its 49 pixels in the icon
    // color.
    assertTrue("icon in B1", count(b, b1Right - 8, rowBottom - 8, b1Right - 1, rowBottom - 1, icon) > 30);
    // C lies outside A1:B5, so its header cell gets no icon.
    assertEquals("no icon in C1", 0, count(b, c1Right - 8, rowBottom - 8, c1Right - 1, rowBottom - 1, icon));
    int a3Right = hx + m.columnX(1), a3Top = hy + m.rowY(2);
    // A 3 by 2 box at A3's upper right needs more than 2 red pixels.
    assertTrue("comment marker in A3", count(b, a3Right - 4, a3Top + 1, a3Right - 1, a3Top + 3, 0xFFFF0000) > 2);

    // Goes through dispatchTouchEvent at 4 px inside B1's corner, the same point the icon was
    // counted in.
    g.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, b1Right - 4, rowBottom - 4));
    g.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, b1Right - 4, rowBottom - 4));
    android.widget.PopupWindow menu = null;
    // The menu opens after posted work, so the loop polls up to 100 times at 20 ms each, about 2
    // s.
    for (int i = 0; i < 100 && menu == null; i++) {
      Thread.sleep(20);
      SheetTestSupport.idle();
      menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
    assertTrue("B's filter menu is open", menu != null && menu.isShowing());
    assertEquals("the tap on the icon selects nothing", 6, ws.getSelection().getActiveRow());
  }
}
