/*
 * Draws a ChartData into the given rectangle over a white background, or the unsupported-chart
 * note when there is no data or no series. Bar and line charts share one value scale, built from
 * every series' values, and split the width into one slot per category. Pie charts use only the
 * first series and put category names inside their slices.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws a ChartData into a rectangle: bars, lines or a pie, with the title and category labels. */
public class ChartRenderer {
  /**
   * Series or slice i takes COLORS[i % 6], so a seventh series reuses the first color.
   */
  private static final int[] COLORS = { 0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646 };

  public void draw(Canvas canvas, Paint paint, ChartData data, int left, int top, int width, int height) {
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.WHITE);
    canvas.drawRect(left, top, left + width, top + height, paint);
    if (data == null || data.series.isEmpty()) {
      paint.setColor(Color.DKGRAY);
      paint.setTextSize(Math.max(12, height / 20f));
      canvas.drawText(ChartStrings.unsupportedChartText, left + 10, top + height / 2f, paint);
      return;
    }
    float text = Math.max(10, Math.min(width, height) / 25f);
    paint.setTextSize(text);
    paint.setColor(Color.BLACK);
    if (data.title != null) canvas.drawText(data.title, left + (width - paint.measureText(data.title)) / 2, top + text * 1.5f, paint);
    RectF plot = new RectF(left + text * 3, top + text * 3, left + width - text, top + height - text * 2.5f);
    if (data.type == ChartData.PIE) { drawPie(canvas, paint, data, plot); return; }
    double max = 0, min = 0;
    // min and max start at 0, so the scale always takes in zero: values 2 to 8 give min 0 and max
    // 8.
    for (double[] s : data.series) for (double v : s) { max = Math.max(max, v); min = Math.min(min, v); }
    // All-zero data would make max - min zero and the divisions below would fail; a range of 1
    // keeps them finite.
    if (max == min) max = min + 1;
    int n = data.categories.size();
    float slot = plot.width() / Math.max(1, n);
    // The y of value 0: with min -2, max 8 and a plot 100 high, it lies 20 above the bottom.
    float zero = (float) (plot.bottom - (0 - min) / (max - min) * plot.height());
    paint.setColor(Color.GRAY);
    canvas.drawLine(plot.left, zero, plot.right, zero, paint);
    canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
    for (int si = 0; si < data.series.size(); si++) {
      double[] s = data.series.get(si);
      paint.setColor(COLORS[si % COLORS.length]);
      float prevX = 0, prevY = 0;
      // Values past the last category are not drawn.
      for (int i = 0; i < s.length && i < n; i++) {
        float y = (float) (plot.bottom - (s[i] - min) / (max - min) * plot.height());
        if (data.type == ChartData.LINE) {
          float x = plot.left + slot * (i + 0.5f);
          paint.setStrokeWidth(3);
          if (i > 0) canvas.drawLine(prevX, prevY, x, y, paint);
          canvas.drawCircle(x, y, 4, paint);
          prevX = x;
          prevY = y;
        } else {
          // Each slot keeps 10% free on each side and splits the middle 80% among the series: a
          // slot 50 wide with 2 series gives bars 20 wide, and series 1 starts 5 + 20 into the
          // slot.
          float w = slot * 0.8f / data.series.size();
          float x = plot.left + slot * i + slot * 0.1f + w * si;
          // Ordering the edges by min and max lets negative values hang below the zero line.
          canvas.drawRect(x, Math.min(y, zero), x + w, Math.max(y, zero), paint);
        }
      }
    }
    paint.setColor(Color.BLACK);
    for (int i = 0; i < n; i++) canvas.drawText(data.categories.get(i), plot.left + slot * i + 2, plot.bottom + text * 1.2f, paint);
  }

  private void drawPie(Canvas canvas, Paint paint, ChartData data, RectF plot) {
    double[] s = data.series.get(0);
    double sum = 0;
    // Slices are sized by absolute value, so a negative value still gets a slice.
    for (double v : s) sum += Math.abs(v);
    // With nothing to split, only the title is drawn.
    if (sum == 0) return;
    float r = Math.min(plot.width(), plot.height()) / 2;
    RectF oval = new RectF(plot.centerX() - r, plot.centerY() - r, plot.centerX() + r, plot.centerY() + r);
    float start = -90;
    for (int i = 0; i < s.length; i++) {
      // Slices run clockwise from the top (-90 degrees): values 1 and 3 give sweeps of 90 and 270.
      float sweep = (float) (Math.abs(s[i]) / sum * 360);
      paint.setColor(COLORS[i % COLORS.length]);
      canvas.drawArc(oval, start, sweep, true, paint);
      start += sweep;
    }
    paint.setColor(Color.WHITE);
    for (int i = 0; i < s.length && i < data.categories.size(); i++) {
      // After the first loop start has come round a full turn, so it again marks the first slice's
      // edge; half a slice further on is the slice's middle.
      double mid = Math.toRadians(start + Math.abs(s[i]) / sum * 180);
      start += (float) (Math.abs(s[i]) / sum * 360);
      String c = data.categories.get(i);
      // Each label is centered at 60% of the radius along its slice's middle angle.
      canvas.drawText(c, (float) (oval.centerX() + Math.cos(mid) * r * 0.6) - paint.measureText(c) / 2, (float) (oval.centerY() + Math.sin(mid) * r * 0.6), paint);
    }
  }
}
