/*
 * Checks that the stroke comparator orders Chinese characters by stroke count and that sorting a
 * column in the app uses that order. It also checks that number-format configs load per locale,
 * and that sorting refuses ranges that cut through or contain merged cells.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.poi.hssf.usermodel.sort.StrokeStrComparator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.norvavio.kfc.numfmt.resource.ResourceLoader;
import unnamed.CellRange;
import unnamed.Config;
import unnamed.Worksheet;

/** Chinese text sorts by stroke count (table from ICU's stroke collation); number-format configs load. */
@RunWith(RobolectricTestRunner.class)
public class SheetStrokeSortTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void sortsChineseByStrokesInTheSheet() throws Exception {
    StrokeStrComparator c = StrokeStrComparator.getInstance();
    assertTrue("一 (1 stroke) before 十 (2)", c.compare("一", "十") < 0);
    assertTrue("十 before 木 (4)", c.compare("十", "木") < 0);
    assertTrue("木 before 森 (12)", c.compare("木", "森") < 0);
    // A string sorts before a longer string that begins with it.
    assertTrue(c.compare("ab", "abc") < 0);

    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "hanzi.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getSheet(1);
    s.getBook().selectSheet(1);
    String[] words = { "森林", "一个", "木头", "十年" };
    // Writes each word into rows 0 to 3 of column A of the selected sheet.
    for (int i = 0; i < words.length; i++) SpreadsheetLayoutManager.keyboardPanelController.commitInput(i, 0, 1, words[i]);
    ws.select(new CellRange(0, 0, 3, 0), 0, 0);
    ws.getEditor().getSorter().sort(true);
    // The words sort by their first characters' stroke counts: 1, 2, 4 and 12.
    assertArrayEquals(new String[] { "一个", "十年", "木头", "森林" },
        new String[] { ws.getCellText(0, 0), ws.getCellText(1, 0), ws.getCellText(2, 0), ws.getCellText(3, 0) });
  }

  @Test
  public void numberFormatConfigLoads() {
    Config zh = ResourceLoader.openConfig("zh_CN");
    assertEquals("\u00a5", ResourceLoader.getString(zh, "currency"));
    // Index 11 is the last of the twelve month names.
    assertEquals("\u5341\u4e8c\u6708", ResourceLoader.getStringArray(zh, "months")[11]);
    Config en = ResourceLoader.openConfig("en_US");
    assertEquals("$", ResourceLoader.getString(en, "currency"));
    assertEquals("January", ResourceLoader.getStringArray(en, "months")[0]);
    // An unknown locale yields null, not a fallback config.
    assertEquals(null, ResourceLoader.openConfig("missing"));
  }

  @Test
  public void sortStopsOnMergedCells() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "merged.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getSheet(0);
    // Merges A5:A7, which the A1:B5 selection below cuts at row 5.
    ws.getPoiSheet().addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(4, 6, 0, 0));
    ws.select(new CellRange(0, 0, 4, 1), 0, 0);
    // A merge crossing the selection's edge raises PartialRangeException.
    try { ws.getEditor().getSorter().sort(true); org.junit.Assert.fail(); } catch (unnamed.PartialRangeException e) { }
    // Drops the merge at index 0 before the next case.
    ws.getPoiSheet().removeMergedRegion(0);
    // A2:B2 lies wholly inside the selection, which raises MergedCellException instead.
    ws.getPoiSheet().addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(1, 1, 0, 1));
    try { ws.getEditor().getSorter().sort(true); org.junit.Assert.fail(); } catch (unnamed.MergedCellException e) { }
    // A2 still holds its text, so a refused sort leaves the cells in place.
    assertEquals("pear", ws.getCellText(1, 0));
  }
}
