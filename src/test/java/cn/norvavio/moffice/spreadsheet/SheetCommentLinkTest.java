/*
 * Exercises the spreadsheet's comments, name box and hyperlinks through the app's toolbar buttons,
 * popups and dialogs under Robolectric, then checks the Worksheet model or the file after saving
 * and reopening it with POI. Workbooks come from SheetTestSupport.makeWorkbook and are often
 * edited with POI first, to add a defined name, built-in names, a comment or a mail link. Several
 * tests set the purchased_pay_s flag in the pay preferences before opening and pin the screen to
 * 360 x 640 dp at xhdpi. Two helpers reach the hyperlink dialog: openLinkDialog selects through
 * the model and clicks, while linkDialog touches the grid and presses. pick chooses spinner rows
 * by their text.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.view.View;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellAddress;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.spreadsheet.view.HyperlinkDialog;
import unnamed.CellRange;
import unnamed.Worksheet;

/** A comment added through the toolbar keeps its author and text (also when its editor is left by a tap, Back or Save); a web link goes into the cell; an in-document link points to the sheet and cell chosen. */
@RunWith(RobolectricTestRunner.class)
public class SheetCommentLinkTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void commentAndHyperlink() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "notes.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // The user name is set before the comment is made; the author read back from the model must be
    // this name.
    OfficeApp.getInstance().setUserName("Ann");
    // select takes the range and then the active cell's row and column; row 2, column 1 is B3, the
    // cell later read through commentAt and POI's getRow(2).getCell(1).
    ws.select(new CellRange(2, 1, 2, 1), 2, 1);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.userNameButton);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.commentAddButton);
    assertNotNull(ws.commentAt(2, 1));
    SpreadsheetLayoutManager.noteEditText.setText("check this");
    // commit() follows setText, and only then is the model's comment read, so the text must have
    // reached the comment by that point.
    SpreadsheetLayoutManager.noteEditText.commit();
    assertEquals("check this", ws.commentAt(2, 1).getString().getString());
    assertEquals("Ann", ws.commentAt(2, 1).getAuthor());

    // The hyperlink dialog, from the Insert tab's Hyperlink: a web link, then a mail link (its type page shows).
    HyperlinkDialog d = openLinkDialog(s, ws, 2, 1);
    d.addressEditText.setText("example.org");
    d.displayEditText.setText("site");
    d.findViewById(cn.norvavio.moffice.R.id.insert_data_link_ok_btn).performClick();
    assertEquals("site", ws.getCellText(2, 1));
    assertEquals(HyperlinkType.URL, ws.getPoiSheet().getRow(2).getCell(1).getHyperlink().getType());
    assertEquals("http://example.org", ws.getPoiSheet().getRow(2).getCell(1).getHyperlink().getAddress());
    d = openLinkDialog(s, ws, 3, 1);
    android.widget.Spinner type = (android.widget.Spinner) d.findViewById(cn.norvavio.moffice.R.id.spinner_insert_data_link_type);
    // The type spinner must be at least 48 dp tall, converted to pixels through the display
    // density.
    assertTrue("the link type has a finger's room", type.getHeight() >= 48 * s.getResources().getDisplayMetrics().density);
    // Position 2 of the type spinner is expected to be the mail page: once queued work runs, the
    // email field shows and the address field is hidden.
    type.setSelection(2);
    SheetTestSupport.idle();
    assertTrue("the mail page shows", d.emailEditText.isShown() && !d.addressEditText.isShown());
    d.emailEditText.setText("ann@example.org");
    // The mail address is saved as an EMAIL link with mailto: in front.
    d.findViewById(cn.norvavio.moffice.R.id.insert_data_link_ok_btn).performClick();
    assertEquals(HyperlinkType.EMAIL, ws.getPoiSheet().getRow(3).getCell(1).getHyperlink().getType());
    assertEquals("mailto:ann@example.org", ws.getPoiSheet().getRow(3).getCell(1).getHyperlink().getAddress());
    // B4 now holds the mail link, so reopening the dialog there must start on the mail page,
    // showing the address without its mailto: prefix.
    d = openLinkDialog(s, ws, 3, 1); // the mail link opens on its own page
    assertTrue(d.emailEditText.isShown());
    assertEquals("ann@example.org", d.emailEditText.getText().toString());
    d.dismiss();
  }

  /** Selects the cell, taps Hyperlink and the popup's Hyperlink row; returns the dialog shown. */
  private static HyperlinkDialog openLinkDialog(Spreadsheet s, Worksheet ws, int row, int col) throws Exception {
    ws.select(new CellRange(row, col, row, col), row, col);
    // chartInsertButton opens a popup whose et_popup_item_label row leads to the hyperlink dialog;
    // the row must be shown and have a nonzero height, so a collapsed row fails here rather than
    // at the click.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.chartInsertButton);
    // getLatestPopupWindow returns the popup shown most recently in the application, so it is read
    // right after the click that shows it.
    android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    View item = p.getContentView().findViewById(cn.norvavio.moffice.R.id.et_popup_item_label);
    assertTrue(item.isShown() && item.getHeight() > 0);
    item.performClick();
    SheetTestSupport.idle();
    // The latest dialog is cast to HyperlinkDialog, so if another dialog were shown last the cast
    // would throw.
    HyperlinkDialog d = (HyperlinkDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    return d;
  }

  /** Taps the cell on the grid as a finger would. */
  private static void tapCell(int row, int col) {
    cn.norvavio.moffice.spreadsheet.view.GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    // The touch point is 5 pixels right of and below the cell's top-left corner, in view
    // coordinates that add the header sizes to the model's column and row offsets.
    int x = g.getSheetModel().headerWidth() + g.getSheetModel().columnX(col) + 5, y = g.getSheetModel().headerHeight() + g.getSheetModel().rowY(row) + 5;
    long t = android.os.SystemClock.uptimeMillis();
    // The down and up go through dispatchTouchEvent, 50 ms apart at one point, so the view's
    // normal touch dispatch handles them as a tap.
    g.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    g.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    SheetTestSupport.idle();
  }

  /** Adds a comment on the cell and types "ripe" into the comment editor. */
  private static void addRipe(Spreadsheet s, int row, int col) throws Exception {
    tapCell(row, col);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.commentAddButton);
    // The comment editor must be showing after the add.
    assertTrue(SpreadsheetLayoutManager.noteEditText.isShown());
    // The text is appended to whatever the editor already holds, not set.
    SpreadsheetLayoutManager.noteEditText.getText().append("ripe");
  }

  @Test
  public void typedCommentIsKeptOnTapBackAndSave() throws Exception {
    // commit() writes the flag synchronously, so it is stored before the workbook opens.
    RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE).edit().putBoolean("purchased_pay_s", true).commit();
    OfficeApp.getInstance().setUserName("Ann");
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "fruit.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // Three ways of leaving the editor are tried on B3, B4 and B5: a tap on another cell, Back,
    // and Save; all three comments must end up in the saved file with the text and author.
    addRipe(s, 2, 1);
    // Row 4, column 0 is A5; tapping it must hide the editor.
    tapCell(4, 0); // another cell
    assertFalse(SpreadsheetLayoutManager.noteEditText.isShown());
    addRipe(s, 3, 1);
    for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) { // Back, as the window hands it on
      KeyEvent back = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
      // Each Back event goes first to the decor view's pre-IME dispatch and reaches the activity's
      // dispatchKeyEvent only if that does not consume it; both the down and the up are sent.
      if (!s.getWindow().getDecorView().dispatchKeyEventPreIme(back)) s.dispatchKeyEvent(back);
    }
    assertFalse(SpreadsheetLayoutManager.noteEditText.isShown());
    addRipe(s, 4, 1);
    // Save writes the file in place; reopening it with WorkbookFactory checks B3:B5, including B5,
    // whose editor was still open when Save was pressed.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      for (int row = 2; row <= 4; row++) {
        Comment c = back.getSheetAt(0).getCellComment(new CellAddress(row, 1));
        assertEquals("ripe", c.getString().getString());
        assertEquals("Ann", c.getAuthor());
      }
    }
  }

  @Test
  public void nameBoxRedoAfterUndoAndNewCommentsAuthor() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "names.xlsx");
    // A workbook-level name, Amounts, referring to Data!$B$2:$B$5 is added with POI before the app
    // opens the file.
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      org.apache.poi.ss.usermodel.Name n = wb.createName();
      n.setNameName("Amounts");
      n.setRefersToFormula("Data!$B$2:$B$5");
      try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    }
    OfficeApp.getInstance().setUserName("Bea"); // the settings' user name
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();

    // The name box: a tap on Names opens its popup; its first button puts the name into the formula bar.
    ws.select(new CellRange(8, 1, 8, 1), 8, 1);
    // With B9 selected, editButton is clicked before formatResetButton, and then the popup must be
    // showing.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.editButton);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.formatResetButton);
    android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(w != null && w.isShowing());
    w.getContentView().findViewById(cn.norvavio.moffice.R.id.exe_namebox_popup_name1).performClick();
    assertTrue(SpreadsheetLayoutManager.keyboardPanelController.formulaEdit.getText().toString().contains("Amounts"));
    // Back is delivered through onKeyDown, then queued work runs before the undo steps.
    s.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    SheetTestSupport.idle();

    // Redo is enabled right after an undo.
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(9, 0, 0, "x");
    SheetTestSupport.click(s, SpreadsheetLayoutManager.undoButton);
    assertTrue(SpreadsheetLayoutManager.redoButton.isEnabled());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.redoButton);
    assertEquals("x", s.getBook().getActiveSheet().getCellText(9, 0));

    // A new comment is signed with the settings' user name, without the name dialog.
    ws = s.getBook().getActiveSheet();
    ws.select(new CellRange(3, 0, 3, 0), 3, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.commentAddButton);
    assertEquals("Bea", ws.commentAt(3, 0).getAuthor());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void nameBoxOffersTheUsersNamesNotThePrintArea() throws Exception {
    // The same steps run on an xlsx and an xls file, so both formats must offer the user's defined
    // name first in the name popup.
    for (String name : new String[] { "builtin.xlsx", "builtin.xls" }) {
      File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), name);
      try (org.apache.poi.ss.usermodel.Workbook wb = WorkbookFactory.create(new java.io.FileInputStream(f))) {
        wb.setPrintArea(0, "$A$1:$B$5"); // built-in names come first in the file: the print area and the filter's range
        wb.getSheetAt(0).setAutoFilter(org.apache.poi.ss.util.CellRangeAddress.valueOf("A1:B5"));
        org.apache.poi.ss.usermodel.Name n = wb.createName();
        n.setNameName("Amounts");
        n.setRefersToFormula("Data!$B$2:$B$5");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
      }
      Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
      SheetTestSupport.press(s, SpreadsheetLayoutManager.editButton);
      SheetTestSupport.press(s, SpreadsheetLayoutManager.formatResetButton); // Names
      SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
          .findViewById(cn.norvavio.moffice.R.id.exe_namebox_popup_name1));
      // The formula edit must hold exactly Amounts, with nothing added, which is stricter than the
      // contains check in the earlier test.
      assertEquals(name + ": the first name is the user's (was _xlnm.Print_Area / Print_Area)", "Amounts",
          SpreadsheetLayoutManager.keyboardPanelController.formulaEdit.getText().toString());
    }
  }

  /** A finger on the cell, then the Insert tab's Hyperlink by touch: its dialog. */
  private static HyperlinkDialog linkDialog(Spreadsheet s, int row, int column) throws Exception {
    int[] at = SheetTestSupport.cell(row, column);
    // SheetTestSupport.cell gives the cell's screen point, and finger is passed the same start and
    // end point, a touch without movement on the cell.
    SheetTestSupport.finger(s, at[0], at[1], at[0], at[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.chartInsertButton);
    SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(cn.norvavio.moffice.R.id.et_popup_item_label));
    // No check is made that the dialog is showing; the caller gets whatever dialog was shown last.
    return (HyperlinkDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void linkOnANumberKeepsTheNumber() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "numlink.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // Row 2, column 1 is B3, whose value the display text field takes.
    HyperlinkDialog d = linkDialog(s, 2, 1);
    SheetTestSupport.tap(d.addressEditText);
    d.addressEditText.setText("example.org"); // the display text stays the cell's 20
    SheetTestSupport.tap(d.findViewById(cn.norvavio.moffice.R.id.insert_data_link_ok_btn));
    // B6 totals B2:B5, so the expected 100 holds only while B3 still counts as the number 20 once
    // the link is on it.
    assertEquals("100", s.getBook().getActiveSheet().getCellText(5, 1)); // B6 = SUM(B2:B5) read 80: B3 became the text "20"
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Cell c = back.getSheetAt(0).getRow(2).getCell(1);
      // After saving, B3 must still be the number 20 with the http-prefixed link attached, so
      // adding the link keeps the cell's value.
      assertEquals(20, c.getNumericCellValue(), 0);
      assertEquals("http://example.org", c.getHyperlink().getAddress());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void editCommentOpensTheSheetsFirstComment() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "first.xlsx");
    try (org.apache.poi.ss.usermodel.Workbook wb = WorkbookFactory.create(new java.io.FileInputStream(f))) {
      org.apache.poi.ss.usermodel.CreationHelper h = wb.getCreationHelper();
      // The comment gets a default client anchor and the text ripe, with no author set.
      Comment c = wb.getSheetAt(0).createDrawingPatriarch().createCellComment(h.createClientAnchor());
      c.setString(h.createRichTextString("ripe"));
      wb.getSheetAt(0).getRow(2).getCell(1).setCellComment(c); // B3's, the sheet's only comment
      try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b3 = SheetTestSupport.cell(2, 1);
    // A finger on B3 selects the cell that holds the comment before userNameButton is pressed; the
    // editor must then open on that comment.
    SheetTestSupport.finger(s, b3[0], b3[1], b3[0], b3[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.userNameButton); // Edit comment did nothing on comment 0
    assertTrue(SpreadsheetLayoutManager.noteEditText.isShown());
    // Appending keeps the existing ripe, so the saved text must read ripe fig, which shows that
    // the editor loaded the comment's text.
    SpreadsheetLayoutManager.noteEditText.getText().append(" fig");
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals("ripe fig", back.getSheetAt(0).getCellComment(new CellAddress(2, 1)).getString().getString());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void placeInThisDocumentLinksToTheChosenSheet() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    // This workbook is built directly with POI: sheet Data with text in A1 and sheet Prices with 7
    // in B2.
    File f = tmp.newFile("two.xlsx");
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(); java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
      wb.createSheet("Data").createRow(0).createCell(0).setCellValue("see prices");
      wb.createSheet("Prices").createRow(1).createCell(1).setCellValue(7);
      wb.write(o);
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    HyperlinkDialog d = linkDialog(s, 0, 0);
    // The type, then the sheet, then the cell address are chosen; OK must combine the sheet and
    // cell into a quoted sheet reference on A1.
    pick(d.typeSpinner, "Place in this document");
    pick(d.optionSpinner, "Prices"); // the sheet spinner was empty
    SheetTestSupport.tap(d.localAddressEditText);
    d.localAddressEditText.setText("B2");
    SheetTestSupport.tap(d.findViewById(cn.norvavio.moffice.R.id.insert_data_link_ok_btn));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Hyperlink h = back.getSheetAt(0).getRow(0).getCell(0).getHyperlink();
      assertEquals(HyperlinkType.DOCUMENT, h.getType());
      assertEquals("'Prices'!B2", h.getAddress()); // was "B2", on no sheet
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void mailLinkWithASubjectOfTwoWordsIsSaved() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    // Row 1, column 0 is A2; its saved text must still read pear, so the link keeps the cell's
    // text.
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "mail.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    HyperlinkDialog d = linkDialog(s, 1, 0);
    pick(d.typeSpinner, "E-mail address");
    SheetTestSupport.tap(d.emailEditText);
    d.emailEditText.setText("ann@example.org");
    SheetTestSupport.tap(d.emailSubjectEditText);
    d.emailSubjectEditText.setText("Pear order"); // the space was no URI: POI threw and the app closed
    SheetTestSupport.tap(d.findViewById(cn.norvavio.moffice.R.id.insert_data_link_ok_btn));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Hyperlink h = back.getSheetAt(0).getRow(1).getCell(0).getHyperlink();
      assertEquals(HyperlinkType.EMAIL, h.getType());
      // The subject's space is stored percent-encoded as %20 after ?subject= in the mailto
      // address.
      assertEquals("mailto:ann@example.org?subject=Pear%20order", h.getAddress());
      assertEquals("pear", back.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void mailLinkWithASubjectEditsAgainWithoutASecondSubject() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "remail.xlsx");
    try (org.apache.poi.ss.usermodel.Workbook wb = WorkbookFactory.create(new java.io.FileInputStream(f))) {
      org.apache.poi.ss.usermodel.Hyperlink h = wb.getCreationHelper().createHyperlink(HyperlinkType.EMAIL);
      h.setAddress("mailto:ann@example.org?subject=Pear%20order");
      // A2 gets an EMAIL link whose address already carries a percent-encoded subject, written
      // with POI before opening.
      wb.getSheetAt(0).getRow(1).getCell(0).setHyperlink(h);
      try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    HyperlinkDialog d = linkDialog(s, 1, 0);
    assertEquals("Pear order", d.emailSubjectEditText.getText().toString()); // was empty, "?subject=Pear%20order" stood in the address
    SheetTestSupport.tap(d.emailSubjectEditText);
    d.emailSubjectEditText.setText("Fig order");
    // The changed subject must replace the old query, so the saved address holds one subject.
    SheetTestSupport.tap(d.findViewById(cn.norvavio.moffice.R.id.insert_data_link_ok_btn));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals("mailto:ann@example.org?subject=Fig%20order", back.getSheetAt(0).getRow(1).getCell(0).getHyperlink().getAddress()); // had a second ?subject=
    }
  }

  /** Taps the spinner, then its drop-down row with the text; the choice is told after the spinner's layout, with its row, as on a device. */
  private static void pick(android.widget.Spinner sp, String text) {
    SheetTestSupport.tap(sp);
    // The drop-down is the latest popup window after the tap on the spinner, and its content view
    // is cast to the ListView holding the rows.
    android.widget.ListView list = (android.widget.ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // The Robolectric property is set just around the row tap and cleared in finally, even when
    // the tap throws or the loop returns early.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    try {
      // Only rows laid out as the list's children are searched, each cast to TextView; the first
      // whose text matches exactly is tapped.
      for (int i = 0; i < list.getChildCount(); i++) if (text.equals(((android.widget.TextView) list.getChildAt(i)).getText().toString())) { SheetTestSupport.tap(list.getChildAt(i)); return; }
    } finally { System.clearProperty("robolectric.useRealSpinnerSelection"); }
    // Reached only when no child row's text matched.
    throw new AssertionError(text + " is not in the drop-down");
  }
}
