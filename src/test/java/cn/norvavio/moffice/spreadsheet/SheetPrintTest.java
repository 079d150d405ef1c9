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

/** S13: the page setting button opens the print tabs and the preview pages the sheet; printing writes PostScript and PDF files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetPrintTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void printsToFileAndPreviews() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "print.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    PrintSettings st = new PrintSettings();
    st.portrait = true;
    st.copies = 1;
    File ps = new File(tmp.getRoot(), "out.ps");
    assertEquals(2, PrintPanelBase.printHelper.getPrinterProfile(ps.getPath(), s.getBook(), st, (short) 4));
    String text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(text.startsWith("%!PS"));
    assertTrue(text.contains("(kiwi) show"));
    File pdf = new File(tmp.getRoot(), "out.pdf");
    assertEquals(2, PrintPanelBase.printHelper.getPrinterProfile(pdf.getPath(), s.getBook(), st, (short) 2));
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    assertEquals(1, PrintPanelBase.printHelper.getPageCount());
    PrintPanelBase.printSession.openPrintSession(f.getPath(), s.getBook(), st, (short) 0);
    assertNotNull(PrintPanelBase.printSession.renderPage(s.getBook(), 0));
  }

  @Test
  public void pageSettingButtonOpensPrintTabsAndPreviewPagesTheSheet() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "tabs.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.pageSettingButton);
    assertEquals(5, SpreadsheetLayoutManager.getInstance().getMode());
    assertNotNull(SpreadsheetLayoutManager.printMainView.getParent());
    cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost tabs = (cn.norvavio.moffice.spreadsheet.ui.print.ETPrintTabHost)
        SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_print_tab_host);
    tabs.setCurrentTab(3);
    SheetTestSupport.idle();
    cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController preview =
        (cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewController) tabs.getPrintTab((short) 3);
    assertEquals(1, preview.getPageCount());
    assertNotNull(preview.getPageBitmap(0));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_close_button_2)); // had no picture, 0x0
    assertEquals(0, SpreadsheetLayoutManager.getInstance().getMode());
  }

  @Test
  public void printTabsLoadTheSheetPageSetupAndShowItsHeader() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "setup.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    org.apache.poi.ss.usermodel.Sheet poi = s.getBook().getSheet(0).getPoiSheet();
    poi.getPrintSetup().setLandscape(true);
    poi.setMargin(org.apache.poi.ss.usermodel.Sheet.LeftMargin, 1.0);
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
    unnamed.HeaderFooterContext ctx = new unnamed.HeaderFooterContext();
    assertEquals(false, unnamed.HeaderFooterParser.parse("&\"Arial", ctx));
    assertTrue(unnamed.HeaderFooterParser.parse("&L&BA && B&R&12x", ctx));
    assertEquals("A & B", ctx.sections.left);
    assertEquals("x", ctx.sections.right);
  }
}
