/*
 * Drives sheet printing under Robolectric with native graphics. Most tests build a workbook in the
 * temporary folder with SheetTestSupport and open it in the Spreadsheet activity. Some then call
 * PrintPanelBase's static printHelper and printSession directly; the rest press the page setting
 * button and work the print screen's tabs, reaching each panel through ETPrintTabHost.getPrintTab.
 * The print screen, grid and buttons are static fields of SpreadsheetLayoutManager, so every step
 * reads them after the click that changes them. Preview checks count pages or scan page bitmaps
 * for non-white pixels, and the tests that save first set the "pay" preference so the save button
 * writes the file, which POI then rereads.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.spreadsheet.ui.print.PrintPanelBase;
import unnamed.PrintSettings;

/** The page setting button opens the print tabs and the preview pages the sheet; printing writes PostScript and PDF files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetPrintTest {
  /**
   * JUnit makes a fresh directory before each test and deletes it afterwards, so workbooks and
   * print outputs never leak between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void printsToFileAndPreviews() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "print.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    PrintSettings st = new PrintSettings();
    st.portrait = true;
    st.copies = 1;
    File ps = new File(tmp.getRoot(), "out.ps");
    // The same call writes a PostScript file when its last argument is 4 and a PDF when it is 2,
    // as the header checks below show; in both cases it returns 2 for this workbook.
    assertEquals(2, PrintPanelBase.printHelper.getPrinterProfile(ps.getPath(), s.getBook(), st, (short) 4));
    // ISO-8859-1 maps each byte to exactly one char, so binary parts of the output decode without
    // replacement and the header prefix compares byte for byte.
    String text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(text.startsWith("%!PS"));
    // In PostScript, "(text) show" paints a string, so this proves a cell's text reached the page
    // stream rather than only the header.
    assertTrue(text.contains("(kiwi) show"));
    File pdf = new File(tmp.getRoot(), "out.pdf");
    assertEquals(2, PrintPanelBase.printHelper.getPrinterProfile(pdf.getPath(), s.getBook(), st, (short) 2));
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    // After the two jobs the helper reports a single page for this small workbook.
    assertEquals(1, PrintPanelBase.printHelper.getPageCount());
    // A session is opened on the same book before renderPage is asked for page 0, which must yield
    // a non-null result.
    PrintPanelBase.printSession.openPrintSession(f.getPath(), s.getBook(), st, (short) 0);
    assertNotNull(PrintPanelBase.printSession.renderPage(s.getBook(), 0));
  }

  @Test
  public void pageSettingButtonOpensPrintTabsAndPreviewPagesTheSheet() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "tabs.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    org.apache.poi.ss.usermodel.Sheet poi = s.getBook().getSheet(0).getPoiSheet();
    // r runs from 7 to 119, adding 113 rows of text in column A so the sheet spans several pages
    // before any print area is set.
    for (int r = 7; r < 120; r++) poi.createRow(r).createCell(0).setCellValue("row " + r); // three pages
    SheetTestSupport.click(s, SpreadsheetLayoutManager.pageSettingButton);
    // The layout manager is in mode 5 while the print screen shows; closing it below brings the
    // mode back to 0.
    assertEquals(5, SpreadsheetLayoutManager.getInstance().getMode());
    // A non-null parent means printMainView is attached to the window's view hierarchy, not just
    // inflated.
    assertNotNull(SpreadsheetLayoutManager.printMainView.getParent());
    cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost tabs = (cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost)
        SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_print_tab_host);
    tabs.setCurrentTab(2); // print area, chosen on the grid: the grid shows from its top (was under the panel)
    // Positions are read only after idle, so the work queued by the tab switch has run first.
    SheetTestSupport.idle();
    int[] at = new int[2];
    SpreadsheetLayoutManager.gridView.getLocationOnScreen(at);
    // The grid's top edge on screen must lie at or below the print panel's height, so the panel
    // leaves the grid's first rows uncovered while a print area is picked.
    assertTrue(SpreadsheetLayoutManager.printMainView.getHeight() <= at[1]);
    // Rows 0 to 59 of columns 0 and 1 are selected, which is A1:B60, the range later expected as
    // the saved print area; the preview tab opens only after this so it pages the selection.
    s.getBook().getActiveSheet().select(new unnamed.CellRange(0, 0, 59, 1), 0, 0);
    tabs.setCurrentTab(3);
    SheetTestSupport.idle();
    cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController preview =
        (cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController) tabs.getPrintTab((short) 3);
    // The 60 selected rows fill two pages, where the whole 120-row sheet would need more.
    assertEquals(2, preview.getPageCount());
    assertNotNull(preview.getPageBitmap(0));
    // a double tap on the pages shows one page, whose Next and Previous buttons (no word, no room) step to the last and first
    android.view.View strip = SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.print_multi_page);
    long t = android.os.SystemClock.uptimeMillis();
    // Two down and up pairs at the same point, 100 ms apart, each up 30 ms after its down, fall
    // within the double-tap timeout.
    for (int k = 0; k < 2; k++) {
      strip.dispatchTouchEvent(android.view.MotionEvent.obtain(t + k * 100, t + k * 100, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
      strip.dispatchTouchEvent(android.view.MotionEvent.obtain(t + k * 100, t + k * 100 + 30, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
    }
    SheetTestSupport.idle();
    android.widget.Button next = (android.widget.Button) SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.btn_single_page_next);
    android.widget.Button prev = (android.widget.Button) SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.btn_single_page_prev);
    assertTrue(next.getText().length() > 0 && prev.getText().length() > 0);
    // The loop is bounded at four clicks, so a Next button that never disables fails the assertion
    // below instead of spinning forever; with two pages one click already reaches the last.
    for (int i = 0; i < 4 && next.isEnabled(); i++) SheetTestSupport.click(s, next);
    assertTrue(!next.isEnabled());
    for (int i = 0; i < 4 && prev.isEnabled(); i++) SheetTestSupport.click(s, prev); // re-showed the same page
    // On the first page only Previous is disabled, and Next is enabled again.
    assertTrue(!prev.isEnabled() && next.isEnabled());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_close_button_2)); // had no picture, 0x0
    assertEquals(0, SpreadsheetLayoutManager.getInstance().getMode());
    // The purchase flag is set so the save button below writes the file instead of stopping for
    // the purchase.
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // POI returns the print area qualified by the sheet name, so this checks both the stored
      // range and that it belongs to the Data sheet.
      assertEquals("Data!A1:B60", back.getPrintArea(0));
    }
  }

  @Test
  public void printTabsLoadTheSheetPageSetupAndShowItsHeader() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "setup.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    org.apache.poi.ss.usermodel.Sheet poi = s.getBook().getSheet(0).getPoiSheet();
    // The page setup is changed on the in-memory POI sheet before the print screen opens, so the
    // setup tab must read it from the model when it loads.
    poi.getPrintSetup().setLandscape(true);
    // One inch of margin is read back as 72 points, the value asserted for marginLeft.
    poi.setMargin(org.apache.poi.ss.usermodel.Sheet.LeftMargin, 1.0);
    // &P is the page number and &N the page count; with one page the header button shows "Page 1
    // of 1" padded by one space on each side.
    poi.getHeader().setCenter("Page &P of &N");
    SheetTestSupport.click(s, SpreadsheetLayoutManager.pageSettingButton);
    cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost tabs = (cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost)
        SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_print_tab_host);
    tabs.setCurrentTab(1);
    SheetTestSupport.idle();
    PrintPanelBase setup = (PrintPanelBase) tabs.getPrintTab((short) 1);
    assertEquals(false, setup.settings.portrait);
    assertEquals(72f, setup.settings.marginLeft, 0.01f);
    assertEquals(" Page 1 of 1 ", ((android.widget.Button) setup.rootView.findViewById(cn.norvavio.moffice.R.id.print_page_header_button)).getText().toString());
    // the footer, beside its word, offers page numbers (its choices were placeholder words) and is saved
    android.widget.Button footer = (android.widget.Button) setup.rootView.findViewById(cn.norvavio.moffice.R.id.print_page_footer_button);
    // The footer's label is the first child of the footer button's parent, and it must carry the
    // footer string resource.
    assertEquals(s.getString(cn.norvavio.moffice.R.string.sheetui_print_footer), ((android.widget.TextView) ((android.view.ViewGroup) footer.getParent()).getChildAt(0)).getText().toString());
    SheetTestSupport.click(s, footer);
    android.view.View wheel = setup.wheelView;
    assertTrue(wheel.isShown() && wheel.getHeight() > 0);
    // The drag distance is a density-scaled 54 dp, so the same gesture works on any screen
    // density.
    float row = 54 * s.getResources().getDisplayMetrics().density; // a drag of one and a half rows picks the next choice
    long t = android.os.SystemClock.uptimeMillis();
    wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 200, 0));
    // The up event lands row pixels above the down, an upward drag on the wheel; the footer text
    // must change as soon as the finger lifts.
    wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 50, 200 - row, 0));
    assertEquals(" Page 1 ", footer.getText().toString());
    // The wheel's popup window is dismissed first so the close click goes to the print screen.
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_close_button_2));
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // The saved footer holds the &P code rather than the rendered "Page 1", so Excel fills in
      // the number per page.
      assertEquals("Page &P", back.getSheetAt(0).getFooter().getCenter());
    }
    unnamed.HeaderFooterContext ctx = new unnamed.HeaderFooterContext();
    // An ampersand followed by a quoted font name with no closing quote makes parse return false.
    assertEquals(false, unnamed.HeaderFooterParser.parse("&\"Arial", ctx));
    // Traced: &L opens the left section, &B sets bold and adds no text, && is a literal ampersand,
    // &R opens the right section and &12 sets a font size, leaving left "A & B" and right "x".
    assertTrue(unnamed.HeaderFooterParser.parse("&L&BA && B&R&12x", ctx));
    assertEquals("A & B", ctx.sections.left);
    assertEquals("x", ctx.sections.right);
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void printAreaOfAWholeColumnPrintsItsCells() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "column.xlsx");
    // The print area is written into the file with POI before the app opens it, so the app must
    // read it from disk.
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      wb.setPrintArea(0, "$A:$A"); // column A, as Excel sets it from a column header
      try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.pageSettingButton);
    // The tab widget is found by type; its child tab views are addressed by index, with 1 the page
    // setup and 3 the preview.
    android.widget.TabWidget tabs = find(SpreadsheetLayoutManager.printMainView, android.widget.TabWidget.class);
    SheetTestSupport.tap(tabs.getChildTabViewAt(3)); // the preview
    cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController preview = (cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController)
        ((cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost) SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_print_tab_host)).getPrintTab((short) 3);
    assertEquals(1, preview.getPageCount());
    android.graphics.Bitmap page = preview.getPageBitmap(0);
    // A pixel counts as dark when its red channel is below 100; white paper has red 255, and over
    // 50 dark pixels means text was drawn.
    int dark = 0;
    for (int y = 0; y < page.getHeight(); y++)
      for (int x = 0; x < page.getWidth(); x++) if (android.graphics.Color.red(page.getPixel(x, y)) < 100) dark++;
    assertTrue("the page shows column A's words (it read row -1 and was empty)", dark > 50);
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void aHiddenColumnIsNotPrinted() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "hidden.xlsx");
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      // Column width is in 1/256 of a character, and 255 * 256 is the largest width POI accepts.
      wb.getSheetAt(0).setColumnWidth(1, 255 * 256); // Amount, wider than a page, hidden
      wb.getSheetAt(0).setColumnHidden(1, true);
      try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.pageSettingButton);
    SheetTestSupport.tap(find(SpreadsheetLayoutManager.printMainView, android.widget.TabWidget.class).getChildTabViewAt(3)); // the preview
    cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController preview = (cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController)
        ((cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost) SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_print_tab_host)).getPrintTab((short) 3);
    assertEquals("column A on one page (the hidden column took a page of its own)", 1, preview.getPageCount());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void fitToOnePagePrintsOnOnePage() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "fit.xlsx");
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      for (int r = 8; r < 120; r++) for (int c = 0; c < 12; c++) wb.getSheetAt(0).createRow(r).createCell(c).setCellValue(r * c);
      try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.pageSettingButton);
    android.widget.TabWidget tabs = find(SpreadsheetLayoutManager.printMainView, android.widget.TabWidget.class);
    SheetTestSupport.tap(tabs.getChildTabViewAt(1)); // the page setup
    SheetTestSupport.tap(SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.print_page_scale_actual)); // "Fit to one page"
    SheetTestSupport.tap(tabs.getChildTabViewAt(3)); // the preview
    cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController preview = (cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController)
        ((cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost) SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_print_tab_host)).getPrintTab((short) 3);
    assertEquals("120 rows of 12 columns on one page (the fit was not applied: 3 pages)", 1, preview.getPageCount());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void quarterInchSideMarginsKeepTheTopMargin() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "margins.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.pageSettingButton);
    android.widget.TabWidget tabs = find(SpreadsheetLayoutManager.printMainView, android.widget.TabWidget.class);
    SheetTestSupport.tap(tabs.getChildTabViewAt(1)); // the page setup
    SheetTestSupport.tap(SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.print_page_margins_wide)); // left and right 18 pt, top and bottom 54
    SheetTestSupport.tap(tabs.getChildTabViewAt(3)); // the preview
    android.graphics.Bitmap page = ((cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController)
        ((cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost) SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_print_tab_host)).getPrintTab((short) 3)).getPageBitmap(0);
    // top moves down until a row holds a non-white pixel. left shrinks while the columns before
    // left - 1 hold ink, so it stops one past the first inked column: ink starting at column 20
    // leaves left at 21. A blank page leaves top at the height and left at 0, and both assertions
    // fail.
    int top = 0, left = page.getWidth();
    while (top < page.getHeight() && !inked(page, 0, top, page.getWidth(), top + 1)) top++;
    while (left > 0 && inked(page, 0, 0, left - 1, page.getHeight())) left--;
    assertTrue("the cells start below the 54 pt top margin (the 18 pt left one was used): " + top, top >= 54 && top < 80);
    assertTrue("and at the 18 pt left margin: " + left, left >= 18 && left < 30);
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void toFileButtonCancelsTheRunningPrintToFile() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "long.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    org.apache.poi.ss.usermodel.Sheet poi = s.getBook().getSheet(0).getPoiSheet();
    // Rows 7 to 1999, six numeric cells each, make the sheet long enough for the print to file to
    // still be running when it is cancelled.
    for (int r = 7; r < 2000; r++) { org.apache.poi.ss.usermodel.Row row = poi.createRow(r); for (int c = 0; c < 6; c++) row.createCell(c).setCellValue(r * c); }
    SheetTestSupport.press(s, SpreadsheetLayoutManager.pageSettingButton);
    android.widget.TabWidget tabs = find(SpreadsheetLayoutManager.printMainView, android.widget.TabWidget.class);
    SheetTestSupport.tap(tabs.getChildTabViewAt(3)); // the preview
    cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost host = (cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost)
        SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_print_tab_host);
    // Tab 3 is the preview and tab 0 the range panel; range.isBusy reports the print to file
    // started from the range tab.
    PrintPanelBase preview = (PrintPanelBase) host.getPrintTab((short) 3), range = (PrintPanelBase) host.getPrintTab((short) 0);
    // The preview renders a page before the print starts, so the check at the end shows the cancel
    // left the preview working.
    assertNotNull(preview.getPageBitmap(0));
    SheetTestSupport.tap(tabs.getChildTabViewAt(0)); // the range: 100 copies of the sheet's 45 pages, printed to a file
    ((android.widget.EditText) SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.bxe)).setText("100");
    android.view.View toFile = SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.bxi);
    SheetTestSupport.tap(toFile);
    android.app.AlertDialog save = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.EditText) save.findViewById(cn.norvavio.moffice.R.id.save_dialog_folder)).setText(tmp.getRoot().getPath());
    ((android.widget.EditText) save.findViewById(cn.norvavio.moffice.R.id.save_dialog_name)).setText("printout");
    save.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    File out = new File(tmp.getRoot(), "printout.ps");
    // Polls for up to 6000 * 5 ms = 30 s, stopping as soon as the range panel reports busy or the
    // output file appears.
    for (int i = 0; i < 6000 && !range.isBusy() && !out.exists(); i++) Thread.sleep(5);
    assertTrue("the print to file shows as running (it never did, so the button could not cancel it)", range.isBusy());
    save.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick(); // the save dialog closes; the print goes on
    // Tapping the same button while busy stops the running print to file.
    SheetTestSupport.tap(toFile); // stops it
    // Waits for up to 12000 * 10 ms = 120 s until no live thread named "et-work" remains, so the
    // background print has ended before the file is checked.
    for (int i = 0; i < 12000 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "et-work".equals(t.getName()) && t.isAlive()); i++) Thread.sleep(10);
    SheetTestSupport.idle();
    assertTrue("the print ended and left no file", !range.isBusy() && !out.exists());
    assertNotNull("the preview still draws its pages (the cancel stopped the preview instead)", preview.getPageBitmap(0));
  }

  /** Some pixel in [x1, x2) x [y1, y2) is not white. */
  private static boolean inked(android.graphics.Bitmap b, int x1, int y1, int x2, int y2) {
    // Any colour other than opaque white counts as ink, including anti-aliased grey edges.
    for (int y = y1; y < y2; y++) for (int x = x1; x < x2; x++) if (b.getPixel(x, y) != android.graphics.Color.WHITE) return true;
    return false;
  }

  /**
   * Searches depth first, testing v itself before its children, and returns the first view of the
   * given type, or null when the subtree has none.
   */
  private static <T extends android.view.View> T find(android.view.View v, Class<T> type) {
    if (type.isInstance(v)) return type.cast(v);
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { T t = find(((android.view.ViewGroup) v).getChildAt(i), type); if (t != null) return t; }
    return null;
  }

  /** Where the single-page preview puts its page when its parent draws it, in the preview's own pixels. */
  private static float[] pageAt(android.view.View preview) {
    // at holds left, top, right and bottom of the last bitmap drawn.
    float[] at = new float[4];
    android.view.View parent = (android.view.View) preview.getParent();
    // The parent draws into a throwaway ARGB_8888 bitmap through a canvas that records instead of
    // painting. Only the drawBitmap(Bitmap, float, float, Paint) overload is caught, and a later
    // call overwrites an earlier one.
    parent.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
      @Override public void drawBitmap(android.graphics.Bitmap b, float l, float t, android.graphics.Paint p) {
        float[] pt = { l, t, l + b.getWidth(), t + b.getHeight() };
        // getMatrix gives the canvas transform at the moment of the call, including the child's
        // offset in its parent and any scale or translation the preview applies, so the corners
        // come out in parent pixels.
        getMatrix().mapPoints(pt);
        System.arraycopy(pt, 0, at, 0, 4);
      }
    });
    // Subtracting the preview's position in its parent turns parent pixels into the preview's own
    // pixels.
    at[0] -= preview.getLeft(); at[2] -= preview.getLeft(); at[1] -= preview.getTop(); at[3] -= preview.getTop();
    return at;
  }

  /** Opens the print screen's Range tab and double-taps its pages into the single-page preview; p gets its place. */
  private static android.view.View openSinglePage(Spreadsheet s, int[] p) throws Exception {
    SheetTestSupport.press(s, SpreadsheetLayoutManager.pageSettingButton);
    SheetTestSupport.tap(((android.view.ViewGroup) SpreadsheetLayoutManager.printMainView.findViewById(android.R.id.tabs)).getChildAt(3)); // Range
    // The multi-page strip's window position anchors the double tap 100 px inside it.
    SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.print_multi_page).getLocationInWindow(p);
    SheetTestSupport.frame(s);
    long t = android.os.SystemClock.uptimeMillis(); // a double tap on the pages
    // k % 2 alternates ACTION_DOWN (0) and ACTION_UP (1) at 60 ms steps, giving down, up, down, up
    // from one down time. The events go through the decor view, so they carry window coordinates.
    for (int k = 0; k < 4; k++) s.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 60, k % 2, p[0] + 100, p[1] + 100, 0));
    SheetTestSupport.idle();
    android.view.View page = SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.print_single_page);
    // p is reused to return the single-page view's position in the window.
    page.getLocationInWindow(p);
    return page;
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void singlePagePreviewFollowsTheFinger() throws Exception {
    org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
    org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet("Data");
    // 20 rows of 7 columns hold r * 10 + c, enough to fill a page of the preview.
    for (int r = 0; r < 20; r++) { org.apache.poi.ss.usermodel.Row row = sh.createRow(r); for (int c = 0; c < 7; c++) row.createCell(c).setCellValue(r * 10 + c); }
    File f = new File(tmp.getRoot(), "drag.xlsx");
    try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // A1:G20 is selected so the preview pages exactly the filled cells.
    s.getBook().getActiveSheet().select(new unnamed.CellRange(0, 0, 19, 6), 0, 0);
    int[] p = new int[2];
    android.view.View page = openSinglePage(s, p);
    float[] a = pageAt(page);
    // The drags start from the centre of the page view, in window coordinates.
    int x = p[0] + page.getWidth() / 2, y = p[1] + page.getHeight() / 2;
    // The finger moves in two steps to (-40, -60); the drawn page must shift by the same amounts
    // within one pixel.
    SheetTestSupport.finger(s, x, y, x - 20, y - 30, x - 40, y - 60, x - 40, y - 60);
    float[] b = pageAt(page);
    assertEquals(-40, b[0] - a[0], 1);
    assertEquals(-60, b[1] - a[1], 1);
    // The second drag starts from the same point but carries on from the last position, so x is
    // expected at -40 + -150 = -190; y is only required to keep the page in view.
    SheetTestSupport.finger(s, x, y, x - 75, y - 100, x - 150, y - 200, x - 150, y - 200);
    float[] c = pageAt(page);
    assertEquals(-190, c[0] - a[0], 1);
    // Right and bottom edges past 0, and left and top before the view's size, mean part of the
    // page is still visible.
    assertTrue("the page stays within the view", c[2] > 0 && c[3] > 0 && c[0] < page.getWidth() && c[1] < page.getHeight());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void singlePagePinchScalesByTheFingersSpread() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "pinch.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] p = new int[2];
    android.view.View page = openSinglePage(s, p);
    float[] a = pageAt(page);
    // The expected scale, 1.2, is 240 / 200, the ratio of the two spreads passed to pinch.
    cn.norvavio.moffice.pdf.PdfReaderRun.pinch(s.getWindow().getDecorView(), p[0] + page.getWidth() / 2, p[1] + page.getHeight() / 2, 200, 240, 4);
    SheetTestSupport.idle();
    float[] b = pageAt(page);
    // The scale is read as the ratio of the drawn page widths after and before the pinch.
    assertEquals("fingers spread by a fifth (the page grew past it, to the limit)", 1.2f, (b[2] - b[0]) / (a[2] - a[0]), 0.02f);
  }
}
