/*
 * Registers a RangeListener on the book's range listeners for a block of the active sheet, then
 * edits rows through the toolbar buttons. Each callback is logged as a string, showing an insert
 * above the block moves it and a delete covering it removes it.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CellRange;
import unnamed.CellRange2;
import unnamed.RangeListener;
import unnamed.SheetEditor;
import unnamed.Worksheet;

/** A block watched in the sheet follows inserted rows, and its watcher hears when deleted rows take it away. */
@RunWith(RobolectricTestRunner.class)
public class SheetRangeListenersTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void watchedBlockFollowsRowEdits() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "watch.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    final List<String> heard = new ArrayList<String>();
    // The watched block spans rows 1 to 4 of column 1.
    s.getBook().getRangeListeners().addListener(ws.getEditor(), new CellRange2(1, 1, 4, 1), new RangeListener() {
      public void onRemoved() { heard.add("removed"); }
      public void onContentChanged() { heard.add("content"); }
      public void onMoved(SheetEditor editor, CellRange2 r) { heard.add("moved " + r.topLeft.row + "-" + r.bottomRight.row); }
    });
    ws.select(new CellRange(0, 0, 1, 0), 0, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.insertRowsButton);
    // Selecting rows 0 and 1 inserts two rows, so the block moves from rows 1-4 to 1+2 = 3 and 4+2
    // = 6.
    assertEquals("moved 3-6", heard.get(0));
    // Rows 2 to 7 cover the moved block's rows 3 to 6 entirely, so the delete removes it.
    ws.select(new CellRange(2, 0, 7, 0), 2, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.deleteRowsButton);
    assertEquals("removed", heard.get(1));
    // Exactly two callbacks: the edits raise no content change or extra move.
    assertTrue(heard.size() == 2);
  }
}
