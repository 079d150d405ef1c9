/*
 * Drives the grid's key handling by calling onKeyDown on the GridSurfaceView and reads the results
 * from the active Worksheet's selection and from the SheetModel's scrollY. Each test first changes
 * the generated workbook with Apache POI (a zero-height row, a freeze pane) and writes it back
 * before opening it, so the loaded sheet carries that layout. Starting cells are set directly with
 * Worksheet.select, passing a one-cell CellRange and the active row and column, as a tap would
 * leave them.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import unnamed.CellRange;
import unnamed.Worksheet;

/**
 * Keys through GridNavigator: a hidden row is stepped over, a cell moved to below the view is scrolled in;
 * Enter and Tab move off a single cell, an arrow starts from a cell selected elsewhere, a row leaving frozen panes comes out from under them.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetGridNavigatorTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Sends only ACTION_DOWN with no key-up, so each call is exactly one step of movement.
   */
  private static void key(GridSurfaceView g, int code) {
    g.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
  }

  @Test
  public void downStepsOverHiddenRowAndScrollsTheCellIn() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "keys.xlsx");
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      XSSFSheet sh = wb.getSheet("Data");
      // POI rows are zero-based, so row 3 is the fourth sheet row. Starting at index 2, one Down
      // must skip it and land on index 4.
      sh.getRow(3).setZeroHeight(true);
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    Worksheet ws = s.getBook().getActiveSheet();
    // The start cell B3 is at row index 2, column index 1.
    ws.select(new CellRange(2, 1, 2, 1), 2, 1);
    key(g, KeyEvent.KEYCODE_DPAD_DOWN);
    assertEquals("row 4 is hidden", 4, ws.getSelection().getActiveRow());
    assertEquals(1, ws.getSelection().getActiveColumn());

    // The view starts unscrolled; this baseline gives the later scrollY > 0 its meaning.
    assertEquals(0, g.getSheetModel().scrollY);
    ws.select(new CellRange(40, 1, 40, 1), 40, 1);
    key(g, KeyEvent.KEYCODE_DPAD_DOWN);
    assertEquals(41, ws.getSelection().getActiveRow());
    // rowY(42) is the top of row index 42, which is the bottom edge of index 41. Adding the header
    // height and subtracting the scroll gives that edge in view pixels. For example, header 40,
    // rowY(42) 900 and scrollY 300 give 640, which must not exceed the view height.
    int bottom = g.getSheetModel().headerHeight() + g.getSheetModel().rowY(42) - g.getSheetModel().scrollY;
    assertTrue("scrolled down", g.getSheetModel().scrollY > 0);
    assertTrue("row 42 shows", bottom <= g.getHeight());
  }

  @Test
  public void enterTabFromOneCellArrowsFromAPickedCellAndFrozenRows() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "frozen.xlsx");
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      // createFreezePane(0, 2) freezes no columns and the top two rows, indexes 0 and 1.
      wb.getSheet("Data").createFreezePane(0, 2);
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    Worksheet ws = s.getBook().getActiveSheet();
    ws.select(new CellRange(0, 0, 0, 0), 0, 0);
    key(g, KeyEvent.KEYCODE_ENTER);
    key(g, KeyEvent.KEYCODE_TAB);
    // Enter from A1 moves down to row index 1, and Tab then moves right to column index 1. Both
    // moves must step off the single selected cell rather than wrap inside it.
    assertEquals("A1 Enter, Tab: B2", "1,1", ws.getSelection().getActiveRow() + "," + ws.getSelection().getActiveColumn());
    ws.select(new CellRange(7, 4, 7, 4), 7, 4); // as a tap selects
    key(g, KeyEvent.KEYCODE_DPAD_DOWN);
    // The selection was set away from where Enter and Tab left the cursor, so Down must start from
    // E8 and not from the earlier column.
    assertEquals("E9, not B9", "8,4", ws.getSelection().getActiveRow() + "," + ws.getSelection().getActiveColumn());
    ws.select(new CellRange(40, 0, 40, 0), 40, 0);
    key(g, KeyEvent.KEYCODE_DPAD_DOWN);
    assertTrue(g.getSheetModel().scrollY > 0);
    // The Down above moved from index 40 to 41, and 39 Up presses bring it to index 2, the first
    // row under the two frozen ones.
    for (int i = 0; i < 39; i++) key(g, KeyEvent.KEYCODE_DPAD_UP);
    assertEquals(2, ws.getSelection().getActiveRow());
    // scrollY must return to 0 so that row index 2 sits just below the frozen rows instead of
    // hidden beneath them.
    assertEquals("row 3 just under the frozen rows", 0, g.getSheetModel().scrollY);
  }
}
