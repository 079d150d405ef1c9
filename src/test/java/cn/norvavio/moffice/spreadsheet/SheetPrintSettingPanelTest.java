/*
 * Drives the print setting panel, bound through a SheetRef to the opened book, by clicking its
 * radio and copies buttons and then saving. One test checks the workbook-wide page range text and
 * that two copies reach the POI print setup of each of the first three sheets. The other checks
 * that the copies count shown on binding comes from the active sheet's print setup.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norvavio.moffice.R;
import unnamed.PrintSettingPanel;
import unnamed.SheetRef;

/** The print settings page (003 generation) counts pages of the workbook and saves copies to every sheet. */
@RunWith(RobolectricTestRunner.class)
public class SheetPrintSettingPanelTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void workbookScopeCountsPagesAndSavesCopies() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "print.xlsx").getPath()).get();
    View root = LayoutInflater.from(s).inflate(R.layout.et_print_setting_panel, null);
    PrintSettingPanel panel = new PrintSettingPanel(root);
    // Only the book is bound; the other four binding arguments are left null.
    panel.bindSheets(new SheetRef(s.getBook()), null, null, null, null);
    panel.onShow();
    root.findViewById(R.id.et_workbook_radio).performClick();
    root.findViewById(R.id.et_print_page_num_radio).performClick();
    String pages = ((Button) root.findViewById(R.id.et_print_page_num_area)).getText().toString();
    // The range must read 1, a full-width hyphen (U+FF0D), then a page count with no leading zero,
    // for example 1－3 for three pages. The text is also used as the failure message.
    assertTrue(pages, pages.matches("1\uff0d[1-9]\\d*"));
    root.findViewById(R.id.et_print_copys_add_btn).performClick();
    // A single tap on the add button must leave the count at 2.
    assertEquals("2", ((EditText) root.findViewById(R.id.et_print_copys_count)).getText().toString());
    panel.save();
    // Indexes 0 to 2 cover three sheets, so the workbook from makeWorkbook must have at least
    // three, and each must get the saved copies.
    for (int i = 0; i < 3; i++) assertEquals(2, s.getBook().poi().getSheetAt(i).getPrintSetup().getCopies());
  }

  /** The copies saved in the active sheet's page setup show when the page is bound (1 was shown). */
  @Test
  public void bindingShowsTheCopiesOfThePageSetup() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "copies.xlsx").getPath()).get();
    // Copies are set to 3 in POI on the active sheet before the panel is bound, so the shown count
    // can only come from that page setup.
    s.getBook().poi().getSheetAt(s.getBook().getActiveIndex()).getPrintSetup().setCopies((short) 3);
    View root = LayoutInflater.from(s).inflate(R.layout.et_print_setting_panel, null);
    PrintSettingPanel panel = new PrintSettingPanel(root);
    panel.bindSheets(new SheetRef(s.getBook()), null, null, null, null);
    panel.onShow();
    assertEquals("3", ((EditText) root.findViewById(R.id.et_print_copys_count)).getText().toString());
  }
}
