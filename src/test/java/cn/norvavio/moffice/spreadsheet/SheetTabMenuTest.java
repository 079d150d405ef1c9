/*
 * Drives the sheet-tab strip with simulated touches: switching sheets, renaming through a tab's
 * edit popup, deleting through a confirm dialog, collapsing the strip to one button and expanding
 * it, adding a sheet, and undoing renames. Helpers reach the tab views through the static tabs
 * host and read popups and dialogs through Robolectric shadows. Each step ends by running the
 * looper so that posted work lands before the next assertion. Tapping the tab that is already
 * current opens its menu, which is why some tests tap the same tab twice.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

/** Taps switch sheets; the current tab's menu renames (refusing bad and taken names; Undo takes back the rename alone) and deletes; the strip collapses and expands. */
@RunWith(RobolectricTestRunner.class)
public class SheetTabMenuTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Casts the view of the tab at position i to TabButton to reach its menu buttons, text and edit
   * state.
   */
  private static TabButton tab(int i) {
    return (TabButton) SpreadsheetLayoutManager.tabsHost.tabsHost.getTabs().get(i).view;
  }

  /** A finger down and up on the tab; the single tap is confirmed once the double-tap time passes. */
  private static void tap(View v) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    SheetTestSupport.idle();
  }

  /** Types the name in the tab's edit popup and presses Enter. */
  private static void enterName(String name) {
    // The edit popup is the latest one the application shadow recorded; its content is a
    // LinearLayout whose first child is the name field.
    PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    EditText e = (EditText) ((LinearLayout) p.getContentView()).getChildAt(0);
    e.setText(name);
    e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    SheetTestSupport.idle();
  }

  /**
   * Returns the latest dialog's message after dismissing it with its positive button; resetting
   * the shadow keeps the next call from reading this same dialog again.
   */
  private static String refusal() {
    CustomDialog d = (CustomDialog) ShadowDialog.getLatestDialog();
    String text = d.getMessage().toString();
    d.getPositiveButton().performClick();
    ShadowDialog.reset();
    return text;
  }

  @Test
  public void renameRefusesBadAndTakenNames() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "rename.xlsx").getPath()).get();
    // An edit made before the rename, so the undo below must take back the rename and leave this
    // cell as it is.
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(3, 2, 0, "kept");
    tap(tab(0));
    tab(0).getRenameButton().performClick();
    SheetTestSupport.idle();
    assertTrue(tab(0).isEditing());
    // A slash makes the name invalid, and the dialog shows the InvalidSheetNameException string.
    enterName("a/b");
    assertEquals(s.getString(R.string.InvalidSheetNameException), refusal());
    // This differs from the existing Names sheet only in case and still conflicts, so sheet names
    // are compared regardless of case.
    enterName("names");
    assertEquals(s.getString(R.string.SheetNameConflictException), refusal());
    // Neither refusal changed the sheet's name.
    assertEquals("Data", s.getBook().getSheet(0).name());
    enterName("Sales");
    assertEquals("Sales", s.getBook().getSheet(0).name());
    assertEquals("Sales", tab(0).getText().toString());
    // POI finds the sheet under its new name, and the formula in B6 survives the rename.
    assertEquals("SUM(B2:B5)", s.getBook().poi().getSheet("Sales").getRow(5).getCell(1).getCellFormula());
    assertTrue(s.getBook().isModified());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.undoButton); // the rename alone is undone, and the tab follows
    assertEquals("Data", s.getBook().getSheet(0).name());
    assertEquals("Data", tab(0).getText().toString());
    assertEquals("kept", s.getBook().getSheet(0).getCellText(3, 2));
  }

  /** Taps the current tab, picks Delete in its menu and confirms. */
  private static void deleteCurrent(Spreadsheet s, int i) {
    tap(tab(i));
    tab(i).getDeleteButton().performClick();
    CustomDialog d = (CustomDialog) ShadowDialog.getLatestDialog();
    // The dialog must show the delete warning before it is confirmed; confirming removes the
    // sheet.
    assertEquals(s.getString(R.string.SheetDeleteToast), d.getMessage().toString());
    d.getPositiveButton().performClick();
    SheetTestSupport.idle();
  }

  @Test
  public void deleteAfterConfirmUntilOneSheetIsLeft() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "delete.xls").getPath()).get();
    // Tapping a tab that is not current makes its sheet the active one.
    tap(tab(1));
    assertEquals(1, s.getBook().getActiveSheetIndex());
    deleteCurrent(s, 1);
    // The generated .xls has three sheets, so one deletion leaves two.
    assertEquals(2, s.getBook().getSheetCount());
    // The sheet after the deleted one moves into its index and becomes active, and the grid shows
    // it too.
    assertEquals("Third", s.getBook().getActiveSheet().name());
    assertEquals(2, SpreadsheetLayoutManager.tabsHost.getTabCount());
    assertEquals("Third", SpreadsheetLayoutManager.gridView.getSheetModel().getSheet().name());
    // Deleting index 1 again leaves only Data, which the grid then shows.
    deleteCurrent(s, 1);
    assertEquals("Data", SpreadsheetLayoutManager.gridView.getSheetModel().getSheet().name());
    tap(tab(0));
    // With one sheet left, the menu hides Delete, so the last sheet cannot be removed.
    assertEquals(View.GONE, tab(0).getDeleteButton().getVisibility());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void collapseShowsCurrentSheetAndExpandShowsTabs() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "fold.xlsx").getPath()).get();
    cn.norvavio.moffice.spreadsheet.ui.tabhost.EvolutionTabsHost host = SpreadsheetLayoutManager.tabsHost;
    int[] layouts = { 0 }; // the strip keeps its mode from frame to frame (it flipped on each layout)
    // Counts the host's global layouts over the frames below; allowing at most one means the strip
    // settles instead of laying out again each frame.
    host.getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
    for (int i = 0; i < 5; i++) { SheetTestSupport.idle(); SheetTestSupport.frame(s); }
    assertTrue("laid out " + layouts[0] + " times", layouts[0] <= 1);
    // Collapsing hides the tab row and shows one button labelled with the current sheet's name.
    host.leaveCollapsingButton.performClick();
    SheetTestSupport.idle();
    assertEquals(View.GONE, host.tabsHost.getVisibility());
    assertEquals("Data", host.collapsingButton.getText().toString());
    // Expanding brings back the tabs and the back button, and hides the collapsed button.
    host.collapsingButton.performClick();
    assertEquals(View.VISIBLE, host.tabsHost.getVisibility());
    assertEquals(View.VISIBLE, host.leaveCollapsingButton.getVisibility());
    assertEquals(View.GONE, host.collapsingButton.getVisibility());
    SheetTestSupport.idle();
    android.widget.ImageButton leave = host.leaveCollapsingButton; // back to one tab: a picture with room for a finger
    // At xhdpi the density is 2, so the 48-dp floor is 96 pixels; the button must also show a
    // drawable.
    assertTrue(leave.isShown() && leave.getDrawable() != null && leave.getHeight() >= 48 * leave.getResources().getDisplayMetrics().density);
    int[] at = new int[2], row = new int[2];
    leave.getLocationInWindow(at);
    host.tabsHost.getLocationInWindow(row);
    // The button's top and bottom must both fall within the tabs row's vertical span.
    assertTrue("in the tabs' row", at[1] >= row[1] && at[1] + leave.getHeight() <= row[1] + host.tabsHost.getHeight());
    // Tapping back collapses the strip again.
    SheetTestSupport.tap(leave);
    assertEquals(View.VISIBLE, host.collapsingButton.getVisibility());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words as wide as on a phone
  public void addButtonAddsASheetAfterTheStripCollapsesAndExpands() throws Exception {
    // A bare two-sheet workbook, written here rather than generated.
    org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
    wb.createSheet("Sheet1");
    wb.createSheet("Sheet2");
    java.io.File f = new java.io.File(tmp.getRoot(), "two.xlsx");
    try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    cn.norvavio.moffice.spreadsheet.ui.tabhost.EvolutionTabsHost host = SpreadsheetLayoutManager.tabsHost;
    // Waits up to 3000 rounds of 10 ms, about 30 s, for the second tab to be measured.
    for (int i = 0; i < 3000 && tab(1).getWidth() == 0; i++) { Thread.sleep(10); SheetTestSupport.idle(); } // the strip laid out (the book loads in the background: slow under load)
    SheetTestSupport.tap(tab(1)); // the strip collapses to the current sheet's name
    SheetTestSupport.tap(host.collapsingButton);
    // Back on the first tab, with the strip expanded again.
    SheetTestSupport.tap(tab(0));
    View add = host.tabsHost.findViewById(R.id.custom_tabhost_acrollview_add);
    int[] plus = new int[2], leave = new int[2];
    add.getLocationInWindow(plus);
    host.leaveCollapsingButton.getLocationInWindow(leave);
    // Both buttons must be on screen, with the add button ending at or left of where the back
    // button starts.
    assertTrue("the back button beside the add button", host.leaveCollapsingButton.isShown() && plus[0] + add.getWidth() <= leave[0]);
    SheetTestSupport.tap(add);
    // A third sheet, named Sheet3, appears after the two.
    assertEquals(3, s.getBook().getSheetCount());
    assertEquals("Sheet3", s.getBook().getSheet(2).name());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void undoTakesBackARenameOfAnotherSheetAsTheFirstEdit() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "second.xlsx").getPath()).get();
    tap(tab(1)); // to the "Names" sheet, then its menu's Rename
    tap(tab(1));
    tab(1).getRenameButton().performClick();
    SheetTestSupport.idle();
    enterName("Costs");
    // The rename took effect at once on the sheet at index 1.
    assertEquals("Costs", s.getBook().getSheet(1).name());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.undoButton); // stayed disabled: only the sheet shown at opening told the button
    // Undo restores the old name on both the sheet and its tab.
    assertEquals("Names", s.getBook().getSheet(1).name());
    assertEquals("Names", tab(1).getText().toString());
  }
}
