package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AutoFilter;
import unnamed.CellRange;
import unnamed.Worksheet;

/** S8: the filter button turns the auto filter on; conditions and top 10 hide rows; off shows them. */
@RunWith(RobolectricTestRunner.class)
public class SheetFilterTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void autoFilterHidesAndShowsRows() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "filter.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    ws.select(new CellRange(0, 0, 4, 1), 0, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.filterButton);
    assertTrue(ws.getEditor().hasAutoFilter());
    AutoFilter af = ws.getTable().getAutoFilter();
    af.applyCustomFilter(1, AutoFilter.Operator.GREATER, "15", AutoFilter.Conjunction.AND, AutoFilter.Operator.LESS, "35");
    assertTrue(ws.getPoiSheet().getRow(1).getZeroHeight());
    assertFalse(ws.getPoiSheet().getRow(2).getZeroHeight());
    assertFalse(ws.getPoiSheet().getRow(3).getZeroHeight());
    assertTrue(ws.getPoiSheet().getRow(4).getZeroHeight());
    af.applyTop10(1, AutoFilter.Top10Type.TOP_10_ITEM, 1);
    assertFalse(ws.getPoiSheet().getRow(4).getZeroHeight());
    assertTrue(ws.getPoiSheet().getRow(3).getZeroHeight());
    assertEquals(4, af.getColumnValues(0).length);
    af.clearFilter(1);
    af.selectAll(false, 0);
    af.filterByValue(0, "fig");
    assertFalse(ws.getPoiSheet().getRow(3).getZeroHeight());
    assertTrue(ws.getPoiSheet().getRow(2).getZeroHeight());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.filterButton);
    assertFalse(ws.getEditor().hasAutoFilter());
    assertFalse(ws.getPoiSheet().getRow(1).getZeroHeight());
  }
}
