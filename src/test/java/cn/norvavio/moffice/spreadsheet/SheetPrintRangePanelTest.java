/*
 * Builds the print range panel on a bare FrameLayout and drives it through init, onShow, save and
 * restore, with a working PrintController and an empty backup one. The test checks that save takes
 * the selection present at save time, not at onShow, as the sheet's print area and as one working
 * range. It also checks that onShow later selects that area, and that restore empties the working
 * ranges while selecting the print area again.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.spreadsheet.ui.print.RangeSelectionPanel;
import unnamed.CellRange;
import unnamed.PrintController;
import unnamed.Worksheet;

/** 002's print range page takes the selection as the sheet's print area; cancelling resets its working ranges. */
@RunWith(RobolectricTestRunner.class)
public class SheetPrintRangePanelTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void selectionBecomesPrintArea() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "area.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // This selection is replaced before save, which shows the panel reads the selection when
    // saving rather than when shown.
    ws.select(new CellRange(1, 1, 3, 2), 2, 1);
    RangeSelectionPanel page = new RangeSelectionPanel(new FrameLayout(s));
    PrintController working = new PrintController();
    page.init(s.getBook(), working, new PrintController(), null, null);
    page.onShow();
    ws.select(new CellRange(0, 0, 4, 1), 0, 0);
    page.save();
    List<CellRange> areas = new ArrayList<CellRange>();
    // getPrintAreas fills the list it is given rather than returning one.
    ws.getPrintAreas(areas);
    assertEquals(new CellRange(0, 0, 4, 1), areas.get(0));
    assertEquals(1, working.ranges.size());

    page.onShow();
    assertEquals("shown again, the page selects the print area", new CellRange(0, 0, 4, 1), ws.getSelectedRange());
    // A stray selection is made so the restore assertion can show that the selection moves back to
    // the print area.
    ws.select(new CellRange(6, 0, 6, 0), 6, 0);
    page.restore();
    assertEquals("cancel puts the working ranges back to the backup's (none)", 0, working.ranges.size());
    assertEquals("and selects the sheet's print area again", new CellRange(0, 0, 4, 1), ws.getSelectedRange());
  }
}
