/*
 * Renders the sheet grid of workbooks edited with POI into bitmaps under Robolectric's native
 * graphics, then checks pixels inside cell rectangles built from the SheetModel's header sizes and
 * its column and row offsets. One test gives B2 a thick red bottom border and turns grid lines
 * off, then counts red pixels along B2's lower edge and white pixels over an empty block. The
 * other anchors a column bar chart on F9:I20 whose values come from B2:B5. It checks that bars
 * appear at the anchor and not over the data cells, then taps inside the chart and checks the
 * started activity and its chart data.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;

/**
 * The grid draws an anchored chart once at its anchor, not over its data cells; its other cell layers draw cell borders, and grid lines only where the sheet shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetChartLayerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Counts pixels of the bar colour 0xFF4F81BD inside one cell, in bitmap coordinates, which are
   * the cell's SheetModel offsets shifted by the header width and height. One pixel is trimmed
   * from every side so the cell's own edge lines are not counted. The loops also stop at the
   * bitmap's edge, so a cell partly or wholly outside the bitmap yields fewer pixels or zero
   * instead of throwing.
   */
  private static int barPixels(Bitmap b, SheetModel m, int row, int col) {
    int x0 = m.headerWidth() + m.columnX(col), x1 = m.headerWidth() + m.columnX(col + 1);
    int y0 = m.headerHeight() + m.rowY(row), y1 = m.headerHeight() + m.rowY(row + 1);
    int n = 0;
    for (int x = x0 + 1; x < x1 - 1 && x < b.getWidth(); x++)
      for (int y = y0 + 1; y < y1 - 1 && y < b.getHeight(); y++) if (b.getPixel(x, y) == 0xFF4F81BD) n++;
    return n;
  }

  /**
   * Counts pixels of exactly the given ARGB colour in the half-open box [x0, x1) by [y0, y1);
   * unlike barPixels it does not clip, so the box must lie inside the bitmap or Bitmap.getPixel
   * throws.
   */
  private static int count(Bitmap b, int x0, int y0, int x1, int y1, int color) {
    int n = 0;
    for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (b.getPixel(x, y) == color) n++;
    return n;
  }

  @Test
  public void bordersAndGridLines() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "lines.xlsx");
    // The generated workbook is reopened with POI, changed and written back over the same file
    // before the app opens it, so the app reads the edited version.
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      XSSFSheet sh = wb.getSheet("Data");
      // B2 is row 1, column 1 zero-based; with grid lines switched off, the empty-area check below
      // can demand pure white.
      org.apache.poi.ss.usermodel.CellStyle st = wb.createCellStyle();
      st.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.THICK);
      st.setBottomBorderColor(org.apache.poi.ss.usermodel.IndexedColors.RED.getIndex());
      sh.getRow(1).getCell(1).setCellStyle(st);
      sh.setDisplayGridlines(false);
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    SheetTestSupport.open(f.getPath());
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    Bitmap b = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
    g.draw(new Canvas(b));
    SheetModel m = g.getSheetModel();
    // x0 and x1 are B2's left and right edges on screen, and yb, the top of row 3, is B2's bottom
    // edge; the box is 4 pixels tall around that edge and 4 pixels narrower than the cell, and
    // more than half the cell width must be red, so a line across the cell passes while a few
    // stray pixels do not.
    int x0 = m.headerWidth() + m.columnX(1), x1 = m.headerWidth() + m.columnX(2);
    int yb = m.headerHeight() + m.rowY(2);
    assertTrue("red bottom border of B2", count(b, x0 + 2, yb - 2, x1 - 2, yb + 2, 0xFFFF0000) > (x1 - x0) / 2);
    // The box runs from D9's top-left to pixel (700, 390); every pixel in it must be opaque white,
    // so a single grid line pixel breaks the exact equality with the box area.
    int ex = m.headerWidth() + m.columnX(3), ey = m.headerHeight() + m.rowY(8);
    assertEquals("no grid lines in the empty cells", (700 - ex) * (390 - ey), count(b, ex, ey, 700, 390, 0xFFFFFFFF));
  }

  @Test
  public void anchoredChartDrawnOnceAtItsAnchor() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "chart.xlsx");
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      XSSFSheet sh = wb.getSheet("Data");
      // Column B is set to 40 characters (POI units of 1/256 character) and rows 2 to 5 to 80
      // points, so any copy of the chart drawn over B2:B5 would cover enough pixels for barPixels
      // to see.
      sh.setColumnWidth(1, 40 * 256);
      for (int r = 1; r <= 4; r++) sh.getRow(r).setHeightInPoints(80);
      XSSFDrawing dr = sh.createDrawingPatriarch();
      // The anchor's arguments are the four zero offsets, then column 5, row 8 to column 9, row
      // 20, so it spans from F9's top-left to J21's top-left and covers F9:I20.
      XSSFChart ch = dr.createChart(dr.createAnchor(0, 0, 0, 0, 5, 8, 9, 20));
      XDDFBarChartData data = (XDDFBarChartData) ch.createData(ChartTypes.BAR,
          ch.createCategoryAxis(AxisPosition.BOTTOM), ch.createValueAxis(AxisPosition.LEFT));
      data.setBarDirection(BarDirection.COL);
      // Categories come from A2:A5 and values from B2:B5; the fourth value is read back below from
      // the chart data as 40.
      data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sh, new CellRangeAddress(1, 4, 0, 0)),
          XDDFDataSourcesFactory.fromNumericCellRange(sh, new CellRangeAddress(1, 4, 1, 1)));
      ch.plot(data);
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    assertTrue(s.getBook().hasCharts());
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    // This grid is measured and laid out at 900 x 900, and queued main-thread work runs before the
    // draw.
    g.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
    g.layout(0, 0, 900, 900);
    SheetTestSupport.idle();
    Bitmap b = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
    g.draw(new Canvas(b));
    SheetModel m = g.getSheetModel();
    for (int r = 1; r <= 4; r++) assertEquals("no copy over the value in B" + (r + 1), 0, barPixels(b, m, r, 1));
    int bars = 0;
    // Rows 8 to 19 and columns 5 to 8 are exactly the anchor's cells; cells beyond the 900-pixel
    // bitmap add nothing because barPixels clips.
    for (int r = 8; r < 20; r++) for (int c = 5; c < 9; c++) bars += barPixels(b, m, r, c);
    assertTrue("the chart once at its anchor F9:I20", bars > 50);
    // The tap point is 5 pixels inside the top-left corner of G11, which lies within the anchor.
    int x = m.headerWidth() + m.columnX(6) + 5, y = m.headerHeight() + m.rowY(10) + 5;
    long t = android.os.SystemClock.uptimeMillis();
    g.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    g.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    SheetTestSupport.idle();
    // Robolectric records the intent the Spreadsheet activity started; its component must be
    // ChartActivity and its chartData extra must carry the series, whose fourth value is 40.
    android.content.Intent screen = org.robolectric.Shadows.shadowOf(s).getNextStartedActivity();
    assertEquals("a tap on the chart opens the chart screen", cn.norvavio.moffice.spreadsheet.charts.ChartActivity.class.getName(), screen.getComponent().getClassName());
    assertEquals(40, ((unnamed.ChartData) screen.getSerializableExtra("chartData")).series.get(0)[3], 1e-9);
  }
}
