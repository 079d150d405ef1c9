/*
 * Opens generated workbooks in the spreadsheet activity on a fixed 360 by 640 dp
 * extra-high-density screen and drives the grid with finger gestures from SheetTestSupport, direct
 * scroll calls and key events. The first test checks painting, tap selection, scrolling and a Down
 * key. The second drags the selection's start and end handles, pulls down the statistics panel,
 * merges and borders the range, then saves and rereads the file with Apache POI. The third checks
 * that a handle drag ended by ACTION_CANCEL leaves the next drag to the grid.
 * SheetTestSupport.cell gives a cell's middle as a window x, y pair.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import unnamed.Worksheet;

/** The grid paints the sheet, a tap selects the cell under it, drags scroll, keys move the cell; the selection's handles drag a range. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SheetGridTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void gridPaintsSelectsScrollsAndMoves() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "grid.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    // The grid must be laid out and visible, with a real height, before pixels are read from it.
    assertTrue("the grid is laid out in the screen", g.isShown() && g.getWidth() > 0 && g.getHeight() > 100);
    Bitmap b = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
    g.draw(new Canvas(b));
    int dark = 0;
    // Samples every second pixel each way and counts those with red under 100, the dark marks of
    // cell text and lines.
    for (int x = 0; x < b.getWidth(); x += 2) for (int y = 0; y < b.getHeight(); y += 2) if (Color.red(b.getPixel(x, y)) < 100) dark++;
    assertTrue("cell text drawn", dark > 20);

    Worksheet ws = s.getBook().getActiveSheet();
    // cell takes a zero-based row and column, so (2, 1) is B3.
    int[] b3 = SheetTestSupport.cell(2, 1);
    SheetTestSupport.finger(s, b3[0], b3[1], b3[0], b3[1]); // the first tap after the workbook opens
    // toString of a one-cell selection gives its A1 name.
    assertEquals("B3", ws.getSelection().toString());

    // onScrollStep(0, 120) scrolls 120 pixels down. The view's offsetY and the model's scrollY
    // must then agree.
    g.onScrollStep(0, 120);
    assertEquals(120, g.offsetY);
    assertEquals(120, g.getSheetModel().scrollY);
    // The finger starts 300 pixels below B3 and ends on it, 300 pixels of upward travel, and the
    // final point is repeated. Starting from 120, a scrollY above 320 means the drag moved the
    // sheet by more than 200.
    SheetTestSupport.finger(s, b3[0], b3[1] + 300, b3[0], b3[1] + 200, b3[0], b3[1], b3[0], b3[1]); // a drag away from the handles
    assertTrue("the drag scrolls", g.getSheetModel().scrollY > 320);

    g.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
    // From B3, row index 2, Down makes row index 3 active.
    assertEquals(3, ws.getSelection().getActiveRow());
    assertNotEquals(0, g.getContentHeight());
  }

  @Test
  public void handlesDragARange() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "range.xls");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // The middles of B2, C3 and D5, each as a zero-based row and column pair.
    int[] b2 = SheetTestSupport.cell(1, 1), c3 = SheetTestSupport.cell(2, 2), d5 = SheetTestSupport.cell(4, 3);
    int dx = (c3[0] - b2[0]) / 2, dy = (c3[1] - b2[1]) / 2; // from a cell's middle to its corner
    SheetTestSupport.finger(s, c3[0], c3[1], c3[0], c3[1]);
    // Pressing half a cell up and left of C3's middle puts the finger on C3's top-left corner,
    // where the start handle is. The handle is carried to 10 pixels below B2's middle and then
    // onto it.
    SheetTestSupport.finger(s, c3[0] - dx, c3[1] - dy, b2[0], b2[1] + 10, b2[0], b2[1]); // C3's start handle to B2
    assertEquals("B2:C3", ws.getSelection().toString());
    // C3's bottom-right corner holds the end handle. Carrying it to D5 stretches B2:C3 to four
    // rows and three columns.
    SheetTestSupport.finger(s, c3[0] + dx, c3[1] + dy, d5[0], d5[1] - 10, d5[0], d5[1]); // the end handle to D5
    assertEquals("B2:D5", ws.getSelection().toString());
    int[] top = SheetTestSupport.cell(0, 5); // the statistics panel, pulled down from the grid's top
    SheetTestSupport.finger(s, top[0], top[1], top[0], top[1] + 60, top[0], top[1] + 120, top[0], top[1] + 160, top[0], top[1] + 160);
    android.widget.TextView sum = (android.widget.TextView) s.findViewById(cn.norvavio.moffice.R.id.et_backboard_sum);
    // Polls up to 100 times, 20 ms apart (about two seconds), until the sum view has been laid out
    // with a height.
    for (int i = 0; i < 100 && sum.getHeight() == 0; i++) { Thread.sleep(20); SheetTestSupport.idle(); }
    assertEquals("Sum=100", sum.getText().toString());
    // Merging asks for confirmation first, and the latest dialog's positive button accepts it.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.mergeCellsButton);
    ((cn.norvavio.moffice.common.beans.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.borderButton);
    // The border choices open in a popup window, and et_add_border is clicked inside its content
    // view.
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(cn.norvavio.moffice.R.id.et_add_border).performClick();
    // The purchased flag in the pay preferences is set before the save press.
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    // WorkbookFactory reads the saved .xls back, so the merge and the border are checked as POI
    // sees them.
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      assertEquals("B2:D5", back.getSheetAt(0).getMergedRegion(0).formatAsString());
      // Row index 4, column index 3 is D5, the range's bottom-right cell, whose right border must
      // be set.
      assertNotEquals(org.apache.poi.ss.usermodel.BorderStyle.NONE, back.getSheetAt(0).getRow(4).getCell(3).getCellStyle().getBorderRight());
    }
  }

  @Test
  public void aCancelledHandleDragLeavesTheNextDragToTheGrid() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "cancel.xls");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    int[] b2 = SheetTestSupport.cell(1, 1), c3 = SheetTestSupport.cell(2, 2), d5 = SheetTestSupport.cell(4, 3);
    int dx = (c3[0] - b2[0]) / 2, dy = (c3[1] - b2[1]) / 2; // from a cell's middle to its corner
    SheetTestSupport.finger(s, c3[0], c3[1], c3[0], c3[1]);
    // The end handle is pressed and moved, then the system takes the touch away (a call comes in).
    android.view.View w = s.getWindow().getDecorView();
    SheetTestSupport.frame(s);
    // The raw events go to the decor view, so they are routed as a real touch would be. The press
    // lands on C3's end handle, the move heads toward D5, and ACTION_CANCEL ends the gesture with
    // no up.
    long t = android.os.SystemClock.uptimeMillis();
    w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, c3[0] + dx, c3[1] + dy, 0));
    w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, d5[0], d5[1] - 10, 0));
    w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_CANCEL, d5[0], d5[1] - 10, 0));
    SheetTestSupport.idle();
    // The selection and scroll left after the cancel are the baseline. The next drag must change
    // only the scroll.
    String range = ws.getSelection().toString();
    int scrollY = g.getSheetModel().scrollY;
    int[] b7 = SheetTestSupport.cell(6, 1);
    SheetTestSupport.finger(s, b7[0], b7[1] + 300, b7[0], b7[1] + 200, b7[0], b7[1], b7[0], b7[1]); // a drag away from the handles
    assertEquals("the drag leaves the range", range, ws.getSelection().toString());
    // 300 pixels of upward finger travel must scroll more than 200 past the baseline. This shows
    // the grid took the drag and not a handle held over from the cancelled gesture.
    assertTrue("the drag scrolls", g.getSheetModel().scrollY > scrollY + 200);
  }
}
