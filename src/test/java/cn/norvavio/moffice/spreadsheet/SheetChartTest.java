/*
 * Builds ChartData from a block of a generated sheet, starts the chart package's ChartActivity
 * with it under the extra key chart, and draws the et_chart_view view into a 400 x 300 bitmap. It
 * checks the category count and one value, then the bar pixels. Finally it switches the same
 * ChartData object to a pie and redraws, looking for white slice labels.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.chart.ChartActivity;
import unnamed.CellRange;
import unnamed.ChartData;

/** A chart of sheet data opens in the chart screen and its GraphicalView draws the bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetChartTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void chartScreenDrawsTheSeries() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "chart.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    ChartData d = ChartData.fromRange(s.getBook().getActiveSheet(), new CellRange(0, 0, 4, 1), ChartData.BAR);
    assertEquals(4, d.categories.size());
    assertEquals(40, d.series.get(0)[3], 1e-9);
    Intent i = new Intent(s, ChartActivity.class).putExtra("chart", d);
    ChartActivity a = Robolectric.buildActivity(ChartActivity.class, i).setup().get();
    View v = a.findViewById(R.id.et_chart_view);
    v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    v.layout(0, 0, 400, 300);
    Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    int blue = 0;
    // Every second pixel in both directions is sampled, so more than 100 matches stands for bars
    // covering roughly 400 pixels or more.
    for (int x = 0; x < 400; x += 2) for (int y = 0; y < 300; y += 2) if (b.getPixel(x, y) == 0xFF4F81BD) blue++;
    assertTrue("bars drawn: " + blue, blue > 100);
    // Only the type of the object passed in the intent changes; the test expects the redraw to
    // show a pie, so it relies on the view drawing from that same object.
    d.type = ChartData.PIE;
    v.draw(new Canvas(b));
    int words = 0;
    // The loops scan the square around a circle of radius 100 centred at (212, 153) and count
    // white pixels inside the circle only; more than 20 is taken as slice names drawn on the
    // slices.
    for (int x = 112; x < 312; x++) for (int y = 53; y < 253; y++) if (Math.hypot(x - 212, y - 153) < 100 && b.getPixel(x, y) == 0xFFFFFFFF) words++;
    assertTrue("the pie names its slices: " + words, words > 20);
  }
}
