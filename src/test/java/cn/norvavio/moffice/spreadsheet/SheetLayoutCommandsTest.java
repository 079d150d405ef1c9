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

import unnamed.CellRange;
import unnamed.Worksheet;

/** S9: freeze panes, sort ascending and descending, and sheet protection with a password (typed input too). */
@RunWith(RobolectricTestRunner.class)
public class SheetLayoutCommandsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void freezeSortAndProtect() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "layout.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    ws.select(new CellRange(1, 1, 1, 1), 1, 1);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.freezePanesButton);
    assertTrue(ws.isFrozen());
    assertEquals(1, ws.frozenRows());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.freezePanesButton);
    assertFalse(ws.isFrozen());

    ws.select(new CellRange(1, 0, 4, 1), 1, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.sortAscendingButton);
    assertEquals("apple", ws.getCellText(1, 0));
    assertEquals("20", ws.getCellText(1, 1));
    assertEquals("pear", ws.getCellText(4, 0));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.sortDescendingButton);
    assertEquals("pear", ws.getCellText(1, 0));
    assertEquals("apple", ws.getCellText(4, 0));

    ws.getProtection().protect("pw", false);
    assertTrue(ws.getRestrictions().isRestricted(2, 2));
    assertFalse(SpreadsheetLayoutManager.keyboardPanelController.editCellAt(2, 2));
    ws.select(new CellRange(2, 2, 2, 2), 2, 2);
    android.view.inputmethod.InputConnection typed = SpreadsheetLayoutManager.gridView.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
    assertFalse(typed.commitText("x", 1));
    assertEquals("", ws.getCellText(2, 2));
    assertFalse(ws.getProtection().verifyPassword("nope"));
    assertTrue(ws.getProtection().verifyPassword("pw"));
    ws.getProtection().unprotect();
    assertTrue(SpreadsheetLayoutManager.keyboardPanelController.editCellAt(2, 2));
    assertTrue(typed.commitText("x", 1));
    assertEquals("x", ws.getCellText(2, 2));
  }
}
