package cn.norvavio.moffice.spreadsheet.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

import unnamed.ChartData;

/**
 * Draws the chart screen's chart into the view's bounds, panned by (offsetX, offsetY) and zoomed by
 * scale about the view's centre (ChartTouchHandler moves them).
 */
public class ChartRenderer extends unnamed.ChartRenderer {
  private ChartData data;
  public float scale = 1, offsetX, offsetY;

  public void setChartData(ChartData data) { this.data = data; }

  public void draw(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
    int w = right - left, h = bottom - top;
    canvas.save();
    canvas.translate(offsetX, offsetY);
    canvas.scale(scale, scale, w / 2f, h / 2f);
    draw(canvas, paint, data, 0, 0, w, h);
    canvas.restore();
  }
}
