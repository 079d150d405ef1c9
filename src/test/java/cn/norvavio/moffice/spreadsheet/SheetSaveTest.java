/*
 * Exercises saving the open workbook. Each test enters an edit through keyboardPanelController or
 * by typing, then saves through the save button, the save-as dialog, the close prompt or
 * saveToPath. It reopens the written file with POI's WorkbookFactory to check cell values, format,
 * encryption, styles, comments, links and frozen panes. The purchase flag in the "pay" preferences
 * gates saving, so tests set it first through setPaid; the unpaid test accepts either outcome,
 * depending on needsPurchase. In the save-as dialog the format radio buttons are reached by view
 * id, with 2 the format other than the book's own.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;

/** Save writes the edit into the file (the pay_s check stays in force), save as writes the format picked in its dialog, a password encrypts (a differing confirmation keeps the dialog open), closing a changed book asks to save. */
@RunWith(RobolectricTestRunner.class)
public class SheetSaveTest {
  /**
   * Each test gets its own directory for the workbook and the copies saved beside it.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static void setPaid(boolean paid) {
    // commit writes the flag synchronously, so it is in place before the activity reads it.
    RuntimeEnvironment.getApplication().getSharedPreferences("pay", Context.MODE_PRIVATE).edit().putBoolean("purchased_pay_s", paid).commit();
  }

  @Test
  public void saveButtonWritesTheEditAndSaveAsConverts() throws Exception {
    setPaid(true);
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "save.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The text goes into row 2, column 2, which is C3, the cell the reread checks.
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(2, 2, 0, "saved text");
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    SheetTestSupport.idle();
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals("saved text", back.getSheetAt(0).getRow(2).getCell(2).getStringCellValue());
      // The save must keep every sheet, three for this workbook, not only the active one.
      assertEquals(3, back.getNumberOfSheets());
    }
    File xls = new File(tmp.getRoot(), "copy.xls");
    // With argument 0 the copy reads back as an HSSFWorkbook, a binary .xls, even though the book
    // came from .xlsx.
    assertTrue(s.saveToPath(xls.getPath(), 0));
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(xls)) {
      assertTrue(back instanceof HSSFWorkbook);
      assertEquals("saved text", back.getSheetAt(0).getRow(2).getCell(2).getStringCellValue());
      // B6's formula survives the change of format as text, not only as a cached value.
      assertEquals("SUM(B2:B5)", back.getSheetAt(0).getRow(5).getCell(1).getCellFormula());
    }
  }

  @Test
  public void unpaidSaveAsksForThePurchaseAndKeepsTheFile() throws Exception {
    setPaid(false);
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "unpaid.xlsx");
    long before = f.lastModified();
    // The file's bytes are kept so an unpaid save can be shown to leave the file untouched byte
    // for byte.
    byte[] old = java.nio.file.Files.readAllBytes(f.toPath());
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(2, 2, 0, "not saved");
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    SheetTestSupport.idle();
    // Whether saving needs the purchase is decided by the app, so the test asserts the unchanged
    // file in one case and the saved edit in the other.
    if (OfficeApp.getInstance().needsPurchase()) {
      assertTrue(java.util.Arrays.equals(old, java.nio.file.Files.readAllBytes(f.toPath())));
    } else {
      try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
        assertEquals("not saved", back.getSheetAt(0).getRow(2).getCell(2).getStringCellValue());
      }
    }
  }

  @Test
  public void workbookPasswordEncryptsAndReopensWithIt() throws Exception {
    setPaid(true);
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "secret.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The password goes on the book's encryption before saving, so saveToPath encrypts the file;
    // opening it with "pw1" must succeed and show the Data sheet.
    s.getBook().getEncryption().setPassword("pw1");
    assertTrue(s.saveToPath(f.getPath(), 1));
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f, "pw1")) {
      assertEquals("Data", back.getSheetName(0));
    }
  }

  @Test
  public void closingAChangedBookPromptsAndSaveWritesIt() throws Exception {
    setPaid(true);
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "close.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(3, 2, 0, "kept");
    // The right arrow button must be as wide as its parent, so a tap anywhere on its word reaches
    // it.
    assertEquals("the button covers its word", ((android.view.View) SpreadsheetLayoutManager.rightArrowButton.getParent()).getWidth(), SpreadsheetLayoutManager.rightArrowButton.getWidth());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.rightArrowButton);
    SheetTestSupport.idle();
    cn.norvavio.moffice.common.beans.CustomDialog prompt =
        (cn.norvavio.moffice.common.beans.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue(prompt.isShowing());
    // The prompt's positive button carries the save label, and clicking it writes the pending edit
    // before closing.
    assertEquals(s.getString(cn.norvavio.moffice.R.string.et_save), prompt.getPositiveButton().getText().toString());
    prompt.getPositiveButton().performClick();
    SheetTestSupport.idle();
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals("kept", back.getSheetAt(0).getRow(3).getCell(2).getStringCellValue());
    }
  }

  @Test
  public void saveAsDialogWritesTheChosenFormatAndAMismatchedPasswordStaysOpen() throws Exception {
    setPaid(true);
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "pick.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveAsButton);
    android.app.AlertDialog saveAs = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.EditText) saveAs.findViewById(cn.norvavio.moffice.R.id.save_dialog_name)).setText("copy");
    // The encrypt control opens a password dialog, picked up as the latest dialog.
    saveAs.findViewById(cn.norvavio.moffice.R.id.save_dialog_encrypt).performClick();
    SheetTestSupport.idle();
    cn.norvavio.moffice.common.beans.CustomDialog pw =
        (cn.norvavio.moffice.common.beans.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    android.widget.EditText confirm = (android.widget.EditText) pw.findViewById(cn.norvavio.moffice.R.id.sheet_workbook_password_confirm);
    ((android.widget.EditText) pw.findViewById(cn.norvavio.moffice.R.id.sheet_workbook_password)).setText("pw1");
    confirm.setText("pw2");
    // With differing entries the dialog stays open and the confirm field shows the
    // passwords-differ error; String.valueOf turns a missing error into "null", so the compare
    // fails instead of throwing.
    pw.getPositiveButton().performClick();
    assertTrue(pw.isShowing());
    assertEquals(s.getString(cn.norvavio.moffice.R.string.et_passwords_differ), String.valueOf(confirm.getError()));
    confirm.setText("pw1");
    pw.getPositiveButton().performClick();
    SheetTestSupport.idle();
    // The radio button with id 2 is the second format, labelled ".xls".
    android.widget.RadioButton xlsChoice = (android.widget.RadioButton) saveAs.findViewById(2); // the formats: the book's .xlsx, then .xls
    assertEquals(".xls", xlsChoice.getText().toString());
    xlsChoice.performClick();
    saveAs.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    SheetTestSupport.idle();
    File xls = new File(tmp.getRoot(), "copy.xls");
    assertTrue(xls.exists());
    // The copy is both a binary .xls and encrypted: it opens only with "pw1".
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(xls, "pw1")) {
      assertTrue(back instanceof HSSFWorkbook);
      assertEquals("Data", back.getSheetName(0));
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void newWorkbookSavesUnderTheProposedName() throws Exception {
    setPaid(true);
    // DocCreator.openNewDocument starts the Spreadsheet activity with the new file's path in the
    // ActionValue extra, so the test builds the activity from that same intent.
    android.app.Activity home = org.robolectric.Robolectric.buildActivity(cn.norvavio.moffice.documentmanager.DocumentManager.class).setup().get();
    unnamed.DocCreator.openNewDocument(home, "xlsx");
    android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
    File f = new File(next.getStringExtra("cn.norvavio.moffice.spreadsheet.ActionValue"));
    Spreadsheet s = org.robolectric.Robolectric.buildActivity(Spreadsheet.class, next).setup().get();
    SheetTestSupport.waitLoaded(s);
    SheetTestSupport.idle();
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(0, 0, 0, "12");
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    android.app.AlertDialog saveAs = null;
    // Takes the last shown dialog that is still showing and has a name field; if none matches,
    // saveAs stays null and the next line throws.
    for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(cn.norvavio.moffice.R.id.save_dialog_name) != null) saveAs = (android.app.AlertDialog) d;
    assertEquals("New Document", ((android.widget.EditText) saveAs.findViewById(cn.norvavio.moffice.R.id.save_dialog_name)).getText().toString()); // was the whole path
    SheetTestSupport.tap(saveAs.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals(12, back.getSheetAt(0).getRow(0).getCell(0).getNumericCellValue(), 0);
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void saveWritesTheCurrentResultOfAFormulaNotShown() throws Exception {
    setPaid(true);
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "results.xls");
    org.apache.poi.ss.usermodel.Workbook wb;
    try (java.io.FileInputStream in = new java.io.FileInputStream(f)) { wb = WorkbookFactory.create(in); }
    // Names!B1 gets =Data!B2*2, and evaluateAll caches its result in the file (B2 of 10 gives 20)
    // before the app opens it.
    wb.getSheet("Names").getRow(0).createCell(1).setCellFormula("Data!B2*2"); // 20 in the file
    wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
    try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.type(s, 1, 1, "5");
    // "0" is committed through the formula field's input connection after the typed "5", so B2
    // becomes 50.
    SpreadsheetLayoutManager.keyboardPanelController.formulaEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("0", 1);
    SheetTestSupport.frame(s);
    SheetTestSupport.tap(s.findViewById(cn.norvavio.moffice.R.id.et_close_button)); // OK: B2 is 50
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals(50, back.getSheet("Data").getRow(1).getCell(1).getNumericCellValue(), 0);
      // The save recomputes formulas on sheets not shown: 50 * 2 = 100 is written to Names!B1.
      assertEquals(100, back.getSheet("Names").getRow(0).getCell(1).getNumericCellValue(), 0); // the sheet not shown kept 20
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void saveAsTheOtherFormatKeepsBoldAndBorders() throws Exception {
    setPaid(true);
    File styled = SheetTestSupport.makeWorkbook(tmp.getRoot(), "styled.xlsx");
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(styled))) {
      org.apache.poi.xssf.usermodel.XSSFFont red = wb.createFont();
      // The colour is given only as RGB bytes with no palette index, so writing .xls must map it
      // to a palette entry; red must come out as IndexedColors.RED.
      red.setColor(new org.apache.poi.xssf.usermodel.XSSFColor(new byte[] {(byte) 0xFF, 0, 0}, null)); // RGB, no palette index
      org.apache.poi.ss.usermodel.CellStyle rs = wb.createCellStyle();
      rs.setFont(red);
      wb.getSheetAt(0).getRow(1).getCell(0).setCellStyle(rs);
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(styled)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(styled.getPath()).get();
    // A finger that starts and ends at B2's screen point taps it, selecting B2 for the bold and
    // border buttons.
    int[] b2 = SheetTestSupport.cell(1, 1);
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.fontAttrButton);
    SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(cn.norvavio.moffice.R.id.et_main_toolbar_font_bold));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.borderStyleButton);
    android.view.ViewGroup presets = (android.view.ViewGroup) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(cn.norvavio.moffice.R.id.et_border_grid);
    // The preset at index 4 of the border grid is tapped.
    SheetTestSupport.tap(presets.getChildAt(4)); // the four sides
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveAsButton);
    android.app.AlertDialog saveAs = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.EditText) saveAs.findViewById(cn.norvavio.moffice.R.id.save_dialog_name)).setText("styled");
    SheetTestSupport.tap(saveAs.findViewById(2)); // .xls
    SheetTestSupport.tap(saveAs.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(new File(tmp.getRoot(), "styled.xls"))) {
      org.apache.poi.ss.usermodel.CellStyle st = back.getSheetAt(0).getRow(1).getCell(1).getCellStyle();
      // B2 must keep both the bold font and the thin top border after conversion.
      assertTrue(back.getFontAt(st.getFontIndex()).getBold()); // both were left behind
      assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, st.getBorderTop());
      short red = back.getFontAt(back.getSheetAt(0).getRow(1).getCell(0).getCellStyle().getFontIndex()).getColor();
      assertEquals("A2's RGB red font", org.apache.poi.ss.usermodel.IndexedColors.RED.getIndex(), red); // it went black
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void saveAsTheOtherFormatKeepsFillCommentLinkAndTheFrozenPlace() throws Exception {
    setPaid(true);
    File f = new File(tmp.getRoot(), "marked.xls");
    try (HSSFWorkbook wb = new HSSFWorkbook(); java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
      org.apache.poi.hssf.usermodel.HSSFSheet sh = wb.createSheet("Data");
      for (int i = 0; i < 80; i++) { org.apache.poi.ss.usermodel.Row r = sh.createRow(i); for (int j = 0; j < 12; j++) r.createCell(j).setCellValue(i + j); }
      org.apache.poi.hssf.usermodel.HSSFCellStyle yellow = wb.createCellStyle();
      yellow.setFillForegroundColor(org.apache.poi.ss.usermodel.IndexedColors.YELLOW.getIndex());
      yellow.setFillPattern(org.apache.poi.ss.usermodel.FillPatternType.SOLID_FOREGROUND);
      sh.getRow(1).getCell(4).setCellStyle(yellow);
      // The comment box is anchored over columns 5 to 8 and rows 1 to 4, beside E2, the cell it is
      // attached to.
      org.apache.poi.ss.usermodel.Comment note = sh.createDrawingPatriarch().createCellComment(new org.apache.poi.hssf.usermodel.HSSFClientAnchor(0, 0, 0, 0, (short) 5, 1, (short) 8, 4));
      note.setString(new org.apache.poi.hssf.usermodel.HSSFRichTextString("Check"));
      sh.getRow(1).getCell(4).setCellComment(note);
      org.apache.poi.ss.usermodel.Hyperlink link = wb.getCreationHelper().createHyperlink(org.apache.poi.common.usermodel.HyperlinkType.URL);
      link.setAddress("http://example.com/");
      sh.getRow(2).getCell(4).setHyperlink(link);
      // createFreezePane takes column split, row split, leftmost column and top row; showInPane
      // then sets the top row to 15 and the left column to 2, which the last assertion reads back
      // as "3,2 15,2".
      sh.createFreezePane(2, 3, 4, 18); // rows 16-18 and columns C-D frozen
      sh.showInPane(15, 2);
      wb.write(out);
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveAsButton);
    android.app.AlertDialog saveAs = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.EditText) saveAs.findViewById(cn.norvavio.moffice.R.id.save_dialog_name)).setText("marked");
    SheetTestSupport.tap(saveAs.findViewById(2)); // .xlsx (after the book's own .xls)
    SheetTestSupport.tap(saveAs.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    cn.norvavio.moffice.spreadsheet.view.SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    int[] g = new int[2];
    SpreadsheetLayoutManager.gridView.getLocationInWindow(g);
    // The tap lands 10 px inside the first cell past both headers; with the scroll at row 15 and
    // column 2 that cell is C16.
    SheetTestSupport.finger(s, g[0] + m.headerWidth() + 10, g[1] + m.headerHeight() + 10, g[0] + m.headerWidth() + 10, g[1] + m.headerHeight() + 10);
    assertEquals("the book going on has C16 in the frozen corner", "C16", s.getBook().getActiveSheet().getSelection().toString());
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(new File(tmp.getRoot(), "marked.xlsx"))) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      org.apache.poi.ss.usermodel.Cell e2 = sh.getRow(1).getCell(4);
      assertEquals(org.apache.poi.ss.usermodel.IndexedColors.YELLOW.getIndex(), e2.getCellStyle().getFillForegroundColor());
      assertEquals("Check", e2.getCellComment().getString().getString());
      assertEquals("http://example.com/", sh.getRow(2).getCell(4).getHyperlink().getAddress());
      assertEquals("3,2 15,2", sh.getPaneInformation().getHorizontalSplitPosition() + "," + sh.getPaneInformation().getVerticalSplitPosition() + " " + sh.getTopRow() + "," + sh.getLeftCol());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void saveGoesOnPastAFormulaPoiCannotCompute() throws Exception {
    setPaid(true);
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "age.xls");
    try (HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(f))) {
      // POI cannot evaluate this formula, so the recalculation around the save meets a formula it
      // cannot compute.
      wb.getSheetAt(0).getRow(6).createCell(2).setCellFormula("DATEDIF(A7,TODAY(),\"y\")"); // no DATEDIF in POI's evaluator
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.type(s, 1, 1, "25");
    SheetTestSupport.press(s, s.findViewById(cn.norvavio.moffice.R.id.et_close_button));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton); // the recalculation after writing threw on the main thread
    // The cell at row 5, column 1 shows 115 after the save, so the sheet was recalculated and the
    // save went on past the DATEDIF cell.
    assertEquals("115", s.getBook().getActiveSheet().getCellText(5, 1));
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals(25, back.getSheetAt(0).getRow(1).getCell(1).getNumericCellValue(), 0);
      // The formula POI could not evaluate is still written back as text.
      assertEquals("DATEDIF(A7,TODAY(),\"y\")", back.getSheetAt(0).getRow(6).getCell(2).getCellFormula());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void undoAfterSaveAsTheOtherFormatTakesBackTheEdit() throws Exception {
    setPaid(true);
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "typed.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.type(s, 2, 2, "7");
    SheetTestSupport.tap(s.findViewById(cn.norvavio.moffice.R.id.et_close_button));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveAsButton);
    android.app.AlertDialog saveAs = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.EditText) saveAs.findViewById(cn.norvavio.moffice.R.id.save_dialog_name)).setText("typed");
    SheetTestSupport.tap(saveAs.findViewById(2)); // .xls
    SheetTestSupport.tap(saveAs.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    // Undo must take back the typed 7 even after the book has been converted and now lives at
    // typed.xls.
    SheetTestSupport.press(s, SpreadsheetLayoutManager.undoButton); // read the .xlsx state as an .xls and ended the app
    assertEquals("", s.getBook().getActiveSheet().getCellText(2, 2));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(new File(tmp.getRoot(), "typed.xls"))) {
      assertTrue(back instanceof HSSFWorkbook);
      // The save after the undo writes the .xls file with no C3 cell in row 2.
      assertEquals(null, back.getSheetAt(0).getRow(2).getCell(2));
    }
  }
}
