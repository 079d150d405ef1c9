package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.spreadsheet.view.HyperlinkDialog;
import unnamed.CellRange;
import unnamed.HyperlinkHandler;
import unnamed.Worksheet;

/** S12: a comment added through the toolbar keeps its author and text; a web link goes into the cell. */
@RunWith(RobolectricTestRunner.class)
public class SheetCommentLinkTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void commentAndHyperlink() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "notes.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    OfficeApp.getInstance().setUserName("Ann");
    ws.select(new CellRange(2, 1, 2, 1), 2, 1);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.userNameButton);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.commentAddButton);
    assertNotNull(ws.commentAt(2, 1));
    SpreadsheetLayoutManager.noteEditText.setText("check this");
    SpreadsheetLayoutManager.noteEditText.commit();
    assertEquals("check this", ws.commentAt(2, 1).getString().getString());
    assertEquals("Ann", ws.commentAt(2, 1).getAuthor());

    HyperlinkDialog d = new HyperlinkDialog(s);
    d.addressEditText = new android.widget.EditText(s);
    d.displayEditText = new android.widget.EditText(s);
    d.addressEditText.setText("example.org");
    d.displayEditText.setText("site");
    HyperlinkHandler h = new HyperlinkHandler(s.getBook(), d);
    h.onWebTabSelected();
    h.onApply();
    assertEquals("site", ws.getCellText(2, 1));
    assertEquals(HyperlinkType.URL, ws.getPoiSheet().getRow(2).getCell(1).getHyperlink().getType());
    assertEquals("http://example.org", ws.getPoiSheet().getRow(2).getCell(1).getHyperlink().getAddress());
  }
}
