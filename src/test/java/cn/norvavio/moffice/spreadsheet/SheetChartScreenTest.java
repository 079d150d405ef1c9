/*
 * Drives the chart screen with a bar chart that ChartData.fromRange builds from a block of a
 * generated sheet, then checks what its GraphicalView draws and how it answers touches. openChart
 * puts the data in the chartData extra, starts ChartActivity through Robolectric, and lays the
 * chart view out at 600 x 400, which the pixel scan and touch points rely on. The tests send down,
 * move and up events, then advance the main looper's clock to check the pan offset and when the
 * back button is shown and hidden.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.norvavio.moffice.spreadsheet.charts.ChartActivity;
import cn.norvavio.moffice.spreadsheet.charts.GraphicalView;
import unnamed.CellRange;
import unnamed.ChartData;

/** 003's chart screen shows a sheet block's bars; a finger drag pans the chart, a tap shows the back button for 5 s. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetChartScreenTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void chartScreenDrawsPansAndShowsBack() throws Exception {
    ChartActivity a = openChart("screen.xlsx");
    GraphicalView v = (GraphicalView) a.findViewById(cn.norvavio.moffice.R.id.chartview);
    Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    int bars = 0;
    // Sampling every second pixel in both directions counts about a quarter of the bar-coloured
    // area; more than 100 samples means bars of real size were drawn.
    for (int x = 0; x < 600; x += 2) for (int y = 0; y < 400; y += 2) if (b.getPixel(x, y) == 0xFF4F81BD) bars++;
    assertTrue("bars drawn", bars > 100);

    // A down at (300, 200), a move 40 pixels right and an up there must leave the renderer's
    // offsetX at 40 within half a pixel, so the pan follows the finger one to one along x; the
    // back button is also expected to show after this gesture.
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 340, 200, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 340, 200, 0));
    assertEquals("panned 40 pixels", 40f, v.getRenderer().offsetX, 0.5f);
    View back = a.findViewById(cn.norvavio.moffice.R.id.chart_button);
    assertEquals("the tap shows the back button", View.VISIBLE, back.getVisibility());
    // idleFor advances the main looper's clock by 6 s and runs every task that falls due in that
    // span; the hide, due 5 s after the tap, must be among them.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
    assertEquals("and it hides again", View.GONE, back.getVisibility());
  }

  /** A second tap on the chart keeps the back button for 5 s from that tap (it went 5 s after the first). */
  @Test
  public void aSecondTapKeepsTheBackButtonFiveSecondsFromThatTap() throws Exception {
    ChartActivity a = openChart("taps.xlsx");
    GraphicalView v = (GraphicalView) a.findViewById(cn.norvavio.moffice.R.id.chartview);
    View back = a.findViewById(cn.norvavio.moffice.R.id.chart_button);
    android.os.Looper main = android.os.Looper.getMainLooper();
    // Each pass taps once and then idles 3 s, so after the loop 6 s have passed since the first
    // tap and 3 s since the second; a hide counted only from the first tap would already have run.
    for (int tap = 0; tap < 2; tap++) {
      long t = SystemClock.uptimeMillis();
      v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 200, 0));
      org.robolectric.Shadows.shadowOf(main).idleFor(java.time.Duration.ofSeconds(3));
    }
    assertEquals("6 s after the first tap, 3 s after the second", View.VISIBLE, back.getVisibility());
    org.robolectric.Shadows.shadowOf(main).idleFor(java.time.Duration.ofSeconds(3));
    assertEquals(View.GONE, back.getVisibility());
  }

  /** Opens the chart screen on a bar chart of a sheet block, its chart view laid out at 600 x 400. */
  private ChartActivity openChart(String name) throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), name);
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The block is given as CellRange(0, 0, 4, 1) with ChartData.BAR and sent under the extra key
    // chartData.
    ChartData data = ChartData.fromRange(s.getBook().getActiveSheet(), new CellRange(0, 0, 4, 1), ChartData.BAR);
    Intent i = new Intent(s, ChartActivity.class).putExtra("chartData", data);
    // Robolectric's setup() drives the activity through create, start and resume until it is
    // visible.
    ChartActivity a = Robolectric.buildActivity(ChartActivity.class, i).setup().get();
    View v = a.findViewById(cn.norvavio.moffice.R.id.chartview);
    // The chart view is measured and laid out at exactly 600 x 400 so its size matches the bitmaps
    // and touch coordinates the tests use.
    v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    v.layout(0, 0, 600, 400);
    return a;
  }
}
