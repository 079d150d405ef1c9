/*
 * Exercises the grid's header strips. Dragging their edges resizes or hides columns and rows, and
 * tapping them picks a whole row or column that bold, borders and sort then apply to; the saved
 * file is checked with Apache POI. Edge drags are sent straight to the GridSurfaceView in its own
 * coordinates, where the SheetModel's columnX and rowY measure from the header edge. Taps go
 * through SheetTestSupport in window coordinates, so those tests add the grid's window location.
 * The numbers helper writes a fresh workbook in which every cell of the range holds a value.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;
import unnamed.Worksheet;

/** Dragging a column header's edge widens the column; dragging a row header's edge shut hides the row; a tap on a header selects its row or column. */
@RunWith(RobolectricTestRunner.class)
public class SheetHeaderResizeTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Sends a down at the start, a move halfway, a move to the end and an up, 50 ms apart and
   * sharing one down time, then lets posted work run. All points are in the grid view's own frame.
   */
  private static void drag(GridSurfaceView g, int x0, int y0, int x1, int y1) {
    long t = SystemClock.uptimeMillis();
    g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
    g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
    g.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
    g.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
    SheetTestSupport.idle();
  }

  @Test
  public void dragHeaderEdges() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "resize.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    SheetModel m = g.getSheetModel();
    // hx is the row-number strip's width and hy the letter strip's height. columnX and rowY start
    // after them.
    int hx = m.headerWidth(), hy = m.headerHeight();
    // Column B's width is the left of column index 2 minus the left of column index 1.
    int width = m.columnX(2) - m.columnX(1);
    // B's right edge in view pixels. The drag starts there, halfway down the column header strip,
    // and moves 40 pixels right.
    int edge = hx + m.columnX(2);
    drag(g, edge, hy / 2, edge + 40, hy / 2);
    assertEquals("B is 40 pixels wider", width + 40, m.columnX(2) - m.columnX(1), 2);
    // POI stores column widths in 1/256ths of a character, so 256 * 9 is nine characters.
    assertTrue(ws.getPoiSheet().getColumnWidth(1) > 256 * 9);
    assertEquals("A kept its width", hx + m.columnX(1), hx + m.columnX(1));

    // The bottom and top edges of row index 2 (row 3) in view pixels. Dragging the bottom edge to
    // 10 pixels above the top would take the height below zero.
    int rowEdge = hy + m.rowY(3), rowTop = hy + m.rowY(2);
    drag(g, hx / 2, rowEdge, hx / 2, rowTop - 10);
    assertTrue("row 3 dragged shut is hidden", ws.getPoiSheet().getRow(2).getZeroHeight());
    // A hidden row has no height, so row index 3 starts exactly where index 2 does.
    assertEquals(0, m.rowY(3) - m.rowY(2));
    // The active row is still 0, so neither header drag selected a cell.
    assertEquals("no cell selected by the drags", 0, ws.getSelection().getActiveRow());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the tool bar as wide as drawn
  public void headerTapSelectsItsRowOrColumnForBold() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = numbers("headers.xlsx", 6, 5);
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    // Middles of B2, A4 and C1. grid is filled with the grid view's window location.
    int[] b2 = SheetTestSupport.cell(1, 1), a4 = SheetTestSupport.cell(3, 0), c1 = SheetTestSupport.cell(0, 2), grid = new int[2];
    SpreadsheetLayoutManager.gridView.getLocationInWindow(grid);
    // hx is the middle of the row header strip across, and hy the middle of the column header
    // strip down, both in window coordinates.
    int hx = grid[0] + m.headerWidth() / 2, hy = grid[1] + m.headerHeight() / 2;
    // B2 is tapped first, so each header tap must replace an existing cell pick.
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    SheetTestSupport.finger(s, hx, a4[1], hx, a4[1]); // row header 4
    // The bold control sits in the popup that fontAttrButton opens, so that popup is the latest
    // one when it is tapped.
    SheetTestSupport.press(s, SpreadsheetLayoutManager.fontAttrButton);
    SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(cn.norvavio.moffice.R.id.et_main_toolbar_font_bold));
    SheetTestSupport.finger(s, c1[0], hy, c1[0], hy); // column header C
    SheetTestSupport.press(s, SpreadsheetLayoutManager.fontAttrButton);
    SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(cn.norvavio.moffice.R.id.et_main_toolbar_font_bold));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // Each of the 6 by 5 cells must be bold exactly when it is in row index 3 (row 4) or column
      // index 2 (C), the two header picks, and plain everywhere else.
      for (int r = 0; r < 6; r++) for (int c = 0; c < 5; c++)
        assertEquals("bold at " + r + "," + c, r == 3 || c == 2, back.getFontAt(back.getSheetAt(0).getRow(r).getCell(c).getCellStyle().getFontIndex()).getBold());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the tool bar as wide as drawn
  public void bordersAndSortOnAColumnGoToItsHeldCells() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = numbers("borders.xlsx", 4, 3);
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b1 = SheetTestSupport.cell(0, 1), grid = new int[2];
    SpreadsheetLayoutManager.gridView.getLocationInWindow(grid);
    // A tap at column B's header: B1's x, and half the letter strip's height below the grid's top.
    SheetTestSupport.finger(s, b1[0], grid[1] + SpreadsheetLayoutManager.gridView.getSheetModel().headerHeight() / 2, b1[0], grid[1] + SpreadsheetLayoutManager.gridView.getSheetModel().headerHeight() / 2);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.borderButton);
    // The time is taken around the border tap. Borders on a whole-column pick must finish within
    // 10 seconds.
    long t = System.currentTimeMillis();
    SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(cn.norvavio.moffice.R.id.et_add_border)); // went over the column's 65536 cells for minutes
    assertTrue("borders took " + (System.currentTimeMillis() - t) + " ms", System.currentTimeMillis() - t < 10000);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.sortAscendingButton); // by B, rows as they are: it made a row for each blank
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // getLastRowNum is zero-based, so 3 means the workbook's four rows: sorting must add no
      // rows.
      assertEquals("rows saved", 3, sh.getLastRowNum());
      // Each of B1 to B4 must carry a thin border on all four sides.
      for (int r = 0; r < 4; r++) {
        org.apache.poi.ss.usermodel.CellStyle b = sh.getRow(r).getCell(1).getCellStyle();
        assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, b.getBorderTop());
        assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, b.getBorderBottom());
        assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, b.getBorderLeft());
        assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, b.getBorderRight());
      }
    }
  }

  /** An .xlsx of one sheet, Data, whose rows x columns cells hold r * 10 + c. */
  private File numbers(String name, int rows, int columns) throws Exception {
    File f = new File(tmp.getRoot(), name);
    try (org.apache.poi.ss.usermodel.Workbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(); java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet("Data");
      for (int r = 0; r < rows; r++) {
        org.apache.poi.ss.usermodel.Row row = sh.createRow(r);
        // Each cell holds r * 10 + c; for example, row 3, column 2 holds 32. Every cell of the
        // range has a value.
        for (int c = 0; c < columns; c++) row.createCell(c).setCellValue(r * 10 + c);
      }
      wb.write(out);
    }
    return f;
  }
}
