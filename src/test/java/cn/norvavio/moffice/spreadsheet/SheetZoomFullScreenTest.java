package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** S12: the zoom buttons scale the grid in 25% steps; full screen hides the toolbars and its shown Exit button leaves it. */
@RunWith(RobolectricTestRunner.class)
public class SheetZoomFullScreenTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void zoomButtonsScaleTheGridAndFullScreenHidesToolbars() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "zoom.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int zoom = SpreadsheetLayoutManager.gridView.getZoomPercent();
    int left = SpreadsheetLayoutManager.gridView.getLayout().getColumnLeft(3);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.zoomInButton);
    assertEquals(zoom + 25, SpreadsheetLayoutManager.gridView.getZoomPercent());
    assertTrue(SpreadsheetLayoutManager.gridView.getLayout().getColumnLeft(3) > left);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.zoomOutButton);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.zoomOutButton);
    assertEquals(zoom - 25, SpreadsheetLayoutManager.gridView.getZoomPercent());

    SheetTestSupport.click(s, SpreadsheetLayoutManager.fullScreenButton);
    assertEquals(2, SpreadsheetLayoutManager.getInstance().getMode());
    assertEquals(View.GONE, SpreadsheetLayoutManager.toolbarRoot.getVisibility());
    assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.hideToolbarButton); // shown on entering full screen (there was no way out but Back)
    assertEquals(0, SpreadsheetLayoutManager.getInstance().getMode());
  }
}
