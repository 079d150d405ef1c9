package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import unnamed.Worksheet;

/** S2: the grid paints the sheet, a tap selects the cell under it, drags scroll, keys move the cell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SheetGridTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void gridPaintsSelectsScrollsAndMoves() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "grid.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    assertTrue("the grid is laid out in the screen", g.isShown() && g.getWidth() > 0 && g.getHeight() > 100);
    Bitmap b = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
    g.draw(new Canvas(b));
    int dark = 0;
    for (int x = 0; x < b.getWidth(); x += 2) for (int y = 0; y < b.getHeight(); y += 2) if (Color.red(b.getPixel(x, y)) < 100) dark++;
    assertTrue("cell text drawn", dark > 20);

    Worksheet ws = s.getBook().getActiveSheet();
    int[] b3 = SheetTestSupport.cell(2, 1);
    SheetTestSupport.finger(s, b3[0], b3[1], b3[0], b3[1]); // the first tap after the workbook opens
    assertEquals("B3", ws.getSelection().toString());

    g.onScrollStep(0, 120);
    assertEquals(120, g.offsetY);
    assertEquals(120, g.getSheetModel().scrollY);

    g.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
    assertEquals(3, ws.getSelection().getActiveRow());
    assertNotEquals(0, g.getContentHeight());
  }
}
