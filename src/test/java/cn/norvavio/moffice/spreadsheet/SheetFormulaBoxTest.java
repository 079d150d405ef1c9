/*
 * Opens a generated workbook in the spreadsheet activity and checks the formula bar's edit box.
 * The box must be a SpanEditText, and once a cell is opened for editing its highlight color must
 * be zero. The grid view is then moved into a fixed 720 by 400 frame, and its dark pixels are
 * counted before and after a Back key reaches the box. Equal counts show that Back left the grid
 * painted as it was.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.norvavio.moffice.spreadsheet.view.FormulaInputController;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.SpanEditText;

/** The formula bar's box is SpanEditText; a cell's text taken whole shows no highlight; Back leaves the grid painted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetFormulaBoxTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Draws the frame into an offscreen bitmap of the same 720 by 400 size, so every sampled point
   * lies inside the grid's area.
   */
  private static int darkPixels(FrameLayout frame) {
    Bitmap b = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
    frame.draw(new Canvas(b));
    int dark = 0;
    // Samples every second pixel each way, 360 by 200 points, and counts those that are not fully
    // transparent and have red under 100. The dark marks of text and lines pass; empty transparent
    // areas do not.
    for (int x = 0; x < 720; x += 2) for (int y = 0; y < 400; y += 2) if (Color.alpha(b.getPixel(x, y)) > 0 && Color.red(b.getPixel(x, y)) < 100) dark++;
    return dark;
  }

  @Test
  public void formulaBoxHidesHighlightWithCaretAndBackKeepsGrid() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "box.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    FormulaInputController bar = SpreadsheetLayoutManager.keyboardPanelController;
    assertTrue(bar.formulaEdit instanceof SpanEditText);
    // editCellAt(1, 1) must succeed so that the box holds the cell's text, taken whole, before its
    // highlight is read.
    assertTrue(bar.editCellAt(1, 1));
    // A color of zero is fully transparent, so the whole-text selection paints no visible
    // highlight.
    assertEquals(0, bar.formulaEdit.getHighlightColor());

    // The grid is detached from its parent before it goes into the frame, because a view can have
    // only one parent and addView would throw otherwise.
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    ((ViewGroup) g.getParent()).removeView(g);
    FrameLayout frame = new FrameLayout(s);
    frame.addView(g, new FrameLayout.LayoutParams(720, 400));
    // 0x40000000 is View.MeasureSpec.EXACTLY, so the frame is measured at exactly 720 by 400,
    // matching the bitmap in darkPixels.
    frame.measure(720 | 0x40000000, 400 | 0x40000000);
    frame.layout(0, 0, 720, 400);
    int before = darkPixels(frame);
    assertTrue(before > 20);
    // Back goes through onKeyPreIme, which an edit box sees before the input method does. idle
    // then lets posted work run before the second count.
    bar.formulaEdit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    SheetTestSupport.idle();
    // Any change in the count, up or down, fails the check, so both a blanked grid and a repaint
    // that differs are caught.
    assertEquals(before, darkPixels(frame));
  }
}
