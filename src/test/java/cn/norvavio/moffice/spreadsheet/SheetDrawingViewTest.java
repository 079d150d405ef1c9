/*
 * Builds a workbook with one green PNG anchored over B2:C5 through POI, opens it in the app and
 * drives an MSODrawingView by hand, measuring and laying it out at 720x400 and drawing it into a
 * bitmap. Pixel counts inside and outside the anchor's pixel box check where the picture lands.
 * Single taps then choose the picture, which adds a frame in the second draw, and a tap beside it
 * lets it go. The tap order matters, because the final tap is left to the grid only once nothing
 * is chosen.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.norvavio.moffice.spreadsheet.view.MSODrawingView;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;

/** The drawing layer shows a sheet's picture over its anchor cells; a tap on it chooses it, a tap beside lets it go. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetDrawingViewTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Counts pixels of exactly the given ARGB color in the half-open box x0 to x1 by y0 to y1, so
   * blended or scaled edge pixels never match.
   */
  private static int count(Bitmap b, int x0, int y0, int x1, int y1, int color) {
    int n = 0;
    for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (b.getPixel(x, y) == color) n++;
    return n;
  }

  /**
   * Builds a bare ACTION_UP with equal down and event times, at view coordinates, as
   * onSingleTapConfirmed expects a confirmed tap's event.
   */
  private static MotionEvent tap(int x, int y) {
    long t = SystemClock.uptimeMillis();
    return MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
  }

  @Test
  public void pictureDrawnAndChosen() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "picture.xlsx");
    Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    green.eraseColor(0xFF00AA00);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    green.compress(Bitmap.CompressFormat.PNG, 100, png);
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      XSSFSheet sh = wb.getSheet("Data");
      ClientAnchor a = wb.getCreationHelper().createClientAnchor();
      // Zero offsets from column 1 row 1 to column 3 row 5 cover columns B and C and rows 2 to 5,
      // the B2:C5 the assert names.
      a.setCol1(1); a.setRow1(1); a.setCol2(3); a.setRow2(5);
      sh.createDrawingPatriarch().createPicture(a, wb.addPicture(png.toByteArray(), Workbook.PICTURE_TYPE_PNG));
      // The picture reaches the app only through the file written back here, before open reads it.
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The grid's model supplies the column and row positions that the drawing view is given and
    // that the test uses as expected edges.
    SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    MSODrawingView v = new MSODrawingView(s, null);
    v.setSheet(s.getBook().getActiveSheet());
    v.setGridSheetLayoutInfo(m);
    // Without an exact measure and layout the view keeps zero size, and draw would put nothing in
    // the bitmap.
    v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    v.layout(0, 0, 720, 400);
    // Edges are column B's left to column D's left and row 2's top to row 6's top, the anchor's
    // outer box in view pixels.
    int x0 = m.getColumnLeft(1), x1 = m.getColumnLeft(3), y0 = m.getRowTop(1), y1 = m.getRowTop(5);
    Bitmap b = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    // A 3 px inset on each side skips scaled edges, and over 90% must be green: for a 100 by 80
    // box the inner 94 by 74 gives 6956 pixels, so more than 6260 must match.
    assertTrue("picture over B2:C5", count(b, x0 + 3, y0 + 3, x1 - 3, y1 - 3, 0xFF00AA00) > (x1 - x0 - 6) * (y1 - y0 - 6) * 9 / 10);
    assertFalse("nothing in A1", count(b, 0, 0, x0 - 1, y0 - 1, 0xFF00AA00) > 0);

    assertTrue("a tap on the picture chooses it", v.onSingleTapConfirmed(tap((x0 + x1) / 2, (y0 + y1) / 2)));
    // Clears to transparent so the frame check sees only what the second draw adds.
    b.eraseColor(0);
    v.draw(new Canvas(b));
    // Looks for the frame color in a 4 px band across the anchor's top edge, from 2 px outside to
    // 2 px inside.
    assertTrue("its frame", count(b, x0 - 2, y0 - 2, x1 + 2, y0 + 2, 0xFF21A366) > 10);
    // Letting go of the picture consumes the tap, so it returns true even though nothing is under
    // it.
    assertTrue("a tap beside lets it go", v.onSingleTapConfirmed(tap(x1 + 40, y1 + 40)));
    assertFalse("and then the layer leaves taps to the grid", v.onSingleTapConfirmed(tap(x1 + 40, y1 + 40)));
  }
}
