/*
 * Drives the spreadsheet activity under Robolectric by tapping tool-bar controls through
 * SheetTestSupport, then checks what their popups and dialogs change in the open workbook. Three
 * private helpers share the work. popupContent waits until the latest popup window is showing,
 * grid digs the GridView out of its content, and pick lays that grid out and clicks one item. Each
 * test builds its own workbook in the temporary folder before opening it. Dialogs are then found
 * as the latest one Robolectric tracked.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import cn.norvavio.moffice.R;
import unnamed.CellRange;

import unnamed.Worksheet;

/** The popups and dialogs of the spreadsheet's tool bar open from a tap on their visible control and do their job. */
@RunWith(RobolectricTestRunner.class)
public class SheetPopupsTest {
  /**
   * Holds each test's workbook, plus the protected copy and the printout that the tests write.
   * JUnit deletes the folder after each test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Polls up to 100 times, sleeping 20 ms before every try but the first, which gives a popup
   * filled on another thread about two seconds to show. Each round asks the application's shadow
   * for the most recently shown popup. The test fails if none is showing at the end.
   */
  private static View popupContent() throws Exception {
    PopupWindow w = null;
    for (int i = 0; i < 100 && (w == null || !w.isShowing()); i++) { // the filter menu loads its values on a thread
      if (i > 0) Thread.sleep(20);
      SheetTestSupport.idle();
      w = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
    assertNotNull(w);
    assertTrue(w.isShowing());
    return w.getContentView();
  }

  /**
   * Searches depth-first, checking the view itself before its children in order, and returns the
   * first GridView it finds. It returns null when there is none, so pick would then throw a
   * NullPointerException.
   */
  private static GridView grid(View v) {
    if (v instanceof GridView) return (GridView) v;
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        GridView g = grid(((android.view.ViewGroup) v).getChildAt(i));
        if (g != null) return g;
      }
    }
    return null;
  }

  private static void pick(GridView g, int position) {
    // Measuring and laying out the grid by hand gives it a size before the click. The item view
    // comes straight from the adapter, so the click reaches the grid's item listener whether or
    // not that child exists on screen.
    g.measure(0, 0);
    g.layout(0, 0, 600, 600);
    View item = g.getAdapter().getView(position, null, g);
    g.performItemClick(item, position, position);
    // Runs the work posted by the click before the caller asserts.
    SheetTestSupport.idle();
  }

  @Test
  public void popupsOpenAndApply() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "pop.xlsx");
    org.robolectric.android.controller.ActivityController<Spreadsheet> c = SheetTestSupport.open(f.getPath());
    Spreadsheet s = c.get();
    Worksheet ws = s.getBook().getActiveSheet();

    SheetTestSupport.click(s, SpreadsheetLayoutManager.alignmentButton);
    // The assertion reads style value 2 back from cell (0, 0), so the grid choice must reach the
    // active sheet's cell style.
    pick(grid(popupContent()), 4);
    assertEquals(2, ws.getCellStyle(0, 0).getHorizontalAlignment());

    SheetTestSupport.click(s, SpreadsheetLayoutManager.borderStyleButton);
    // No assertion follows this step or the next two; they pass as long as each popup shows and
    // its click runs without throwing.
    pick(grid(popupContent()), 0);

    SheetTestSupport.click(s, SpreadsheetLayoutManager.borderButton);
    popupContent().findViewById(R.id.et_add_border).performClick();
    SheetTestSupport.idle();

    SheetTestSupport.click(s, SpreadsheetLayoutManager.dropdownButton);
    View fill = popupContent();
    fill.findViewById(R.id.et_fill_down_item).performClick();
    SheetTestSupport.idle();

    SheetTestSupport.click(s, SpreadsheetLayoutManager.chartInsertButton);
    popupContent().findViewById(R.id.et_popup_item_label).performClick();
    SheetTestSupport.idle();
    // Taken as the latest tracked dialog, so the link dialog must be the last one the popup item
    // opened.
    Dialog link = ShadowDialog.getLatestDialog();
    assertTrue(link.isShowing());
    ((android.widget.EditText) link.findViewById(R.id.insert_data_link_url_edt)).setText("example.org");
    link.findViewById(R.id.insert_data_link_ok_btn).performClick();
    SheetTestSupport.idle();
    assertEquals("http://example.org", ws.getPoiSheet().getRow(0).getCell(0).getHyperlink().getAddress());

    // Print to file: the print screen's button opens the save dialog, which writes the printout.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.pageSettingButton);
    // Read through the static printMainView once the page setting button has run. The shown and
    // nonzero-width checks make sure the control is really reachable before it is clicked.
    View toFile = SpreadsheetLayoutManager.printMainView.findViewById(R.id.bxi);
    assertTrue(toFile.isShown() && toFile.getWidth() > 0);
    toFile.performClick();
    SheetTestSupport.idle();
    android.app.AlertDialog save = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(save.isShowing());
    ((android.widget.EditText) save.findViewById(R.id.save_dialog_folder)).setText(tmp.getRoot().getPath());
    ((android.widget.EditText) save.findViewById(R.id.save_dialog_name)).setText("printout");
    save.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    File out = null;
    // Polls up to 100 times at 20 ms for a non-empty file whose name starts with printout. The
    // prefix match accepts whatever extension the save adds.
    for (int i = 0; i < 100 && (out == null || out.length() == 0); i++) {
      Thread.sleep(20);
      SheetTestSupport.idle();
      File[] made = tmp.getRoot().listFiles((d, n) -> n.startsWith("printout"));
      out = made != null && made.length > 0 ? made[0] : null;
    }
    assertTrue(out != null && out.length() > 0);
    save.dismiss();
    // Only checks that the print control is shown and wired; the result of the click below is not
    // asserted.
    View print = SpreadsheetLayoutManager.printMainView.findViewById(R.id.bxh);
    assertTrue(print.isShown() && print.hasOnClickListeners());
    print.performClick(); // hands the printout to the system's print service
    SheetTestSupport.idle();
    // Drives the activity through pause, stop and destroy so the test ends with its lifecycle
    // closed.
    c.pause().stop().destroy();
  }

  /**
   * Fixed screen qualifiers give the popup grid a real layout, so its children exist with nonzero
   * size and can be read by index.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void alignmentPopupMarksTheCurrentChoice() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "align.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.alignmentButton);
    GridView g = grid(popupContent());
    View right = g.getChildAt(5); // middle right
    assertTrue(right.isShown() && right.getWidth() > 0 && right.getHeight() > 0);
    // Clicks the laid-out child itself rather than an adapter view, unlike pick.
    g.performItemClick(right, 5, 5);
    SheetTestSupport.idle();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.alignmentButton);
    g = grid(popupContent());
    // Reopening the popup builds the grid again. Each of the nine cells is checked so that only
    // index 5 shows the selected middle-right drawable, with the resource entry name as the
    // failure message.
    for (int i = 0; i < 9; i++) {
      android.graphics.drawable.Drawable d = ((android.widget.ImageView) g.getChildAt(i)).getDrawable();
      int id = org.robolectric.Shadows.shadowOf(d).getCreatedFromResId();
      assertEquals(s.getResources().getResourceEntryName(id), i == 5, id == R.drawable.et_align_middle_right_selected);
    }
  }

  @Test
  public void filterCustomAndUnprotect() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "filt.xlsx");
    // Protects the sheet named Data with password pw through POI and writes it back, so the app
    // opens an already protected sheet.
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      wb.getSheet("Data").protectSheet("pw");
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    // Calls FilterController's static onDestroy before the activity opens, so the filter does not
    // start from what an earlier test in the same JVM left behind.
    cn.norvavio.moffice.spreadsheet.ui.filter.FilterController.onDestroy();
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();

    SheetTestSupport.click(s, SpreadsheetLayoutManager.passwordProtectButton);
    Dialog pw = ShadowDialog.getLatestDialog();
    assertTrue(pw.isShowing());
    ((android.widget.EditText) pw.findViewById(R.id.et_password_input_2)).setText("pw");
    pw.findViewById(R.id.et_confirm).performClick();
    SheetTestSupport.idle();
    // Once the matching password is confirmed, protection must be off both in the model and in the
    // protect panel's status text.
    assertFalse(ws.getProtection().passwordSet);
    assertEquals(s.getString(R.string.et_protect_status_off),
        ((android.widget.TextView) SpreadsheetLayoutManager.protectPanel.findViewById(R.id.et_status_text)).getText().toString());

    // The filter is turned on over the range from (0, 0) to (4, 1). The selection is then narrowed
    // to the single cell (0, 1) before the option button opens the filter menu.
    ws.select(new CellRange(0, 0, 4, 1), 0, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.filterButton);
    ws.select(new CellRange(0, 1, 0, 1), 0, 1);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.filterOptionButton);
    View menu = popupContent();
    menu.findViewById(R.id.ss_filter_custom_button).performClick();
    SheetTestSupport.idle();
    Dialog custom = ShadowDialog.getLatestDialog();
    assertTrue(custom.isShowing());
    ((android.widget.Spinner) custom.findViewById(R.id.et_column_spinner)).setSelection(3); // greater than
    custom.findViewById(R.id.et_ok_button).performClick();
    // Waits up to about two seconds for row 1 to be hidden, idling between checks so posted
    // results get applied.
    for (int i = 0; i < 100 && !ws.getPoiSheet().getRow(1).getZeroHeight(); i++) {
      Thread.sleep(20);
      SheetTestSupport.idle();
    }
    assertTrue(ws.getPoiSheet().getRow(1).getZeroHeight()); // 10 is not greater than 10 (the first value)
    assertFalse(ws.getPoiSheet().getRow(2).getZeroHeight());
  }
}
