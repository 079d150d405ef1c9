/*
 * Checks the spreadsheet view's zoom, full-screen mode and scroll position through the static
 * views held by SpreadsheetLayoutManager. Zoom is read as a percent from gridView or from its
 * frame's zoom bar. Mode is read from the layout manager, where these tests expect 2 in full
 * screen and 0 after leaving it. Input comes as clicks, presses, simulated finger paths, a pinch
 * and Back key events. After each one, the tests compare zoom, toolbar visibility, window flags or
 * the grid's visible top-left cell with values captured before.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The zoom buttons scale the grid in 25% steps; full screen hides the toolbars and its shown Exit button leaves it. */
@RunWith(RobolectricTestRunner.class)
public class SheetZoomFullScreenTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void zoomButtonsScaleTheGridAndFullScreenHidesToolbars() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "zoom.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The baseline zoom and the left edge of column 3 are read before any click, so the assertions
    // are relative to whatever zoom the view opens with.
    int zoom = SpreadsheetLayoutManager.gridView.getZoomPercent();
    int left = SpreadsheetLayoutManager.gridView.getLayout().getColumnLeft(3);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.zoomInButton);
    assertEquals(zoom + 25, SpreadsheetLayoutManager.gridView.getZoomPercent());
    assertTrue(SpreadsheetLayoutManager.gridView.getLayout().getColumnLeft(3) > left);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.zoomOutButton);
    // The first zoom-out cancels the zoom-in and the second goes one step below the baseline: zoom
    // + 25 → zoom → zoom − 25.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.zoomOutButton);
    assertEquals(zoom - 25, SpreadsheetLayoutManager.gridView.getZoomPercent());

    SheetTestSupport.click(s, SpreadsheetLayoutManager.fullScreenButton);
    assertEquals(2, SpreadsheetLayoutManager.getInstance().getMode());
    assertEquals(View.GONE, SpreadsheetLayoutManager.toolbarRoot.getVisibility());
    // Besides the toolbar being GONE, the activity window itself must carry FLAG_FULLSCREEN.
    assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.hideToolbarButton); // shown on entering full screen (there was no way out but Back)
    assertEquals(0, SpreadsheetLayoutManager.getInstance().getMode());
  }

  /** The top-left cell of the scrolled grid, as the view shows it. */
  private static String topLeft() {
    // Reads the visible frame's cell range and formats it as "row,column", for example "14,3", so
    // two positions compare as plain strings.
    unnamed.GridRenderer.Frame v = SpreadsheetLayoutManager.gridView.getVisibleFrame();
    return v.cells.startRow + "," + v.cells.startColumn;
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void pinchSaveAndUndoKeepTheScrolledPartOfTheSheet() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "scrolled.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b3 = SheetTestSupport.cell(2, 1), at = new int[2];
    SheetTestSupport.finger(s, b3[0], b3[1], b3[0], b3[1]); // B3 is the active cell
    SpreadsheetLayoutManager.gridView.getLocationInWindow(at);
    // The drag starts 600 px right of the grid's left edge and 40 px above its bottom, which keeps
    // it inside the grid and away from B3.
    int x = at[0] + 600, y = at[1] + SpreadsheetLayoutManager.gridView.getHeight() - 40;
    SheetTestSupport.finger(s, x, y, x - 150, y - 300, x - 300, y - 600, x - 300, y - 700, x - 300, y - 700); // a drag up and left, away from B3
    String shown = topLeft();
    // The scroll must pass row 10 and leave column 0. Otherwise the later checks that the top-left
    // cell is kept would hold trivially.
    assertTrue("scrolled away from B3: " + shown, Integer.parseInt(shown.split(",")[0]) > 10 && !shown.endsWith(",0"));
    // The pinch is sent to the window's decor view, vertically centred on the grid. The idle that
    // follows lets the resulting zoom settle before it is read.
    cn.norvavio.moffice.pdf.PdfReaderRun.pinch(s.getWindow().getDecorView(), 360, at[1] + SpreadsheetLayoutManager.gridView.getHeight() / 2, 360, 560, 5);
    SheetTestSupport.idle();
    int zoom = SpreadsheetLayoutManager.gridView.frame.getZoomBar().getZoom();
    assertTrue(zoom > 100);
    assertEquals("the pinch keeps the top-left cell", shown, topLeft());
    // The preference is set before Save, so the save below runs with purchased_pay_s true.
    RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    SheetTestSupport.idle();
    assertEquals("Save keeps the top-left cell", shown, topLeft());
    // Commits "x" through the keyboard panel, so that Undo has an edit to reverse. The top-left
    // cell and the zoom are then compared together in one string.
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(2, 2, 0, "x");
    SheetTestSupport.press(s, SpreadsheetLayoutManager.undoButton);
    assertEquals("Undo keeps the top-left cell and the zoom", shown + " " + zoom, topLeft() + " " + SpreadsheetLayoutManager.gridView.frame.getZoomBar().getZoom());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void backFromFullScreenHidesItsExitButton() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "again.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.fullScreenButton);
    assertTrue(SpreadsheetLayoutManager.hideToolbarButton.isShown());
    // Each key action is offered to the decor view before the IME first, and reaches the activity
    // only if that call returns false.
    for (int action : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP }) { // Back, as the window hands it on
      android.view.KeyEvent back = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
      if (!s.getWindow().getDecorView().dispatchKeyEventPreIme(back)) s.dispatchKeyEvent(back);
    }
    SheetTestSupport.idle();
    assertEquals(0, SpreadsheetLayoutManager.getInstance().getMode());
    assertTrue("Exit full screen left over the tool bar", !SpreadsheetLayoutManager.hideToolbarButton.isShown());
    // Entering mode 2 shows that this press reached the full-screen button. It was not swallowed
    // by an Exit button left lying over it.
    SheetTestSupport.press(s, SpreadsheetLayoutManager.fullScreenButton); // the tap went to the Exit button over it
    assertEquals(2, SpreadsheetLayoutManager.getInstance().getMode());
  }
}
