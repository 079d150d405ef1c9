/*
 * Opens a generated workbook, selects cells and checks the statistics the sheet computes and the
 * sum line the back-board panel shows. It also checks that a downward pull on the grid opens the
 * panel at full height, that tapping the sum copies its bare value, and that the email action
 * starts a send intent. A second test checks which cells count and which ones sum. Both tests go
 * through the app's static singletons, so the workbook must be opened first.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.norvavio.moffice.R;
import unnamed.CellRange;
import unnamed.CellStatistics;
import unnamed.SpreadsheetApp;
import unnamed.Worksheet;

/** The statistics panel sums, averages, counts and bounds the selected numbers; a tapped statistic copies its value. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SheetStatsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void panelShowsStatisticsOfTheSelection() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "stats.xls");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // Selects rows 1 to 4 of column 1, that is B2:B5, with the active cell at B2.
    ws.select(new CellRange(1, 1, 4, 1), 1, 1);
    CellStatistics st = SpreadsheetApp.getInstance().getCollections().getCollection(0).getSheet(0).computeStatistics(ws.getSelectedRange());
    assertEquals(100, st.sum, 1e-9);
    // The average is the sum over the count: 100 / 4 = 25.
    assertEquals(25, st.average, 1e-9);
    assertEquals(4, st.count);
    assertEquals(10, st.min, 1e-9);
    assertEquals(40, st.max, 1e-9);
    SpreadsheetLayoutManager.backBoardView.refreshStats();
    SheetTestSupport.idle();
    TextView sum = (TextView) SpreadsheetLayoutManager.backBoardView.findViewById(R.id.et_backboard_sum);
    assertEquals("Sum=100", sum.getText().toString());
    cn.norvavio.moffice.spreadsheet.view.GridSurfaceView g = SpreadsheetLayoutManager.gridView; // a finger pulls down at the grid's top
    long t = android.os.SystemClock.uptimeMillis();
    for (int i = 0; i <= 4; i++) {
      // Sends five events 40 ms apart at x = 200: action 0 (down) at y = 150, action 2 (move) at
      // 190, 230 and 270, and action 1 (up) at 310, a 160-pixel pull downward.
      g.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 40, i == 0 ? 0 : i < 4 ? 2 : 1, 200, 150 + i * 40, 0));
    }
    // Waits up to 100 rounds of 20 ms for the panel to give the sum view a height, running the
    // looper each round.
    for (int i = 0; i < 100 && sum.getHeight() == 0; i++) { Thread.sleep(20); SheetTestSupport.idle(); }
    assertTrue("the pull opens the panel", SpreadsheetLayoutManager.backBoardView.isShowing());
    assertTrue(sum.isShown() && sum.getWidth() > 0);
    android.view.View avg = SpreadsheetLayoutManager.backBoardView.findViewById(R.id.et_backboard_avg);
    // Allows up to 250 rounds of 20 ms; the sum and average views must end at the same height.
    for (int i = 0; i < 250 && sum.getHeight() != avg.getHeight(); i++) { Thread.sleep(20); SheetTestSupport.idle(); } // the panel may still be growing
    assertEquals("Sum is not cut", avg.getHeight(), sum.getHeight());
    sum.performClick();
    // The clipboard gets the number alone, not the "Sum=" label the view shows.
    assertEquals("100", ((android.content.ClipboardManager) s.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
    ws.select(new CellRange(0, 0, 0, 0), 0, 0);
    SpreadsheetLayoutManager.backBoardView.refreshStats();
    SheetTestSupport.idle();
    TextView cell = (TextView) SpreadsheetLayoutManager.backBoardView.findViewById(R.id.et_backboard_cell);
    assertEquals("Item", cell.getText().toString());
    android.view.View arrows = SpreadsheetLayoutManager.backBoardView.findViewById(R.id.et_backboard_arrows);
    // The email action may sit behind the arrows toggle, so the arrows are tapped only when the
    // action is not already on screen.
    if (!SpreadsheetLayoutManager.backBoardView.findViewById(R.id.et_backboard_email).isShown()) tap(arrows);
    tap(SpreadsheetLayoutManager.backBoardView.findViewById(R.id.et_backboard_email)); // mail the cell's text
    android.content.Intent sent = org.robolectric.Shadows.shadowOf(s).getNextStartedActivity();
    // The started activity carries the send intent in EXTRA_INTENT, so the assertion unwraps it
    // before checking the action.
    assertEquals(android.content.Intent.ACTION_SEND, ((android.content.Intent) sent.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getAction());
  }

  /**
   * performClick would fire even on a hidden or unsized view, so this check is what proves the
   * view is reachable on screen; the message names the view.
   */
  private static void tap(android.view.View v) throws Exception {
    SheetTestSupport.idle();
    assertTrue("not on screen: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
    v.performClick();
    SheetTestSupport.idle();
  }

  @Test
  public void textAndBlanksCountButDoNotSum() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "stats2.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The range is A1:B10, twenty cells.
    CellStatistics st = SpreadsheetApp.getInstance().getCollections().getCollection(0).getSheet(0).computeStatistics(new CellRange(0, 0, 9, 1));
    double date = org.apache.poi.ss.usermodel.DateUtil.getExcelDate(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"));
    // The date cell adds its serial day number from DateUtil, so dates sum like numbers.
    assertEquals(100 + 100 + 200 + date, st.sum, 1e-6);
    // The count of 14 is larger than the four summed cells, so text cells add to the count but not
    // to the sum.
    assertEquals(14, st.count);
  }
}
