package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.SearchPanel;
import unnamed.Worksheet;

/** S7: the search bar finds the next and previous match and replaces text. */
@RunWith(RobolectricTestRunner.class)
public class SheetFindTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void findsNextPreviousAndReplaces() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "find.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.searchButton);
    SpreadsheetLayoutManager.searchView.searchEdit.setText("i");
    SpreadsheetLayoutManager.searchView.options.wrapAround = true;
    SearchPanel p = SearchPanel.getInstance();
    assertTrue(p.findNext());
    assertEquals(3, ws.getSelection().getActiveRow());
    assertTrue(p.findNext());
    assertEquals(4, ws.getSelection().getActiveRow());
    assertTrue(p.findPrevious());
    assertEquals(3, ws.getSelection().getActiveRow());
    SpreadsheetLayoutManager.searchView.searchEdit.setText("nothing like this");
    assertEquals(false, p.findNext());
    SpreadsheetLayoutManager.searchView.searchEdit.setText("kiwi");
    assertEquals(1, p.replaceAll("lime"));
    assertEquals("lime", ws.getCellText(4, 0));
  }
}
