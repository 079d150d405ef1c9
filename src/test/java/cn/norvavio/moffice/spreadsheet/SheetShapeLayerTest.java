/*
 * Renders a workbook's sheet off screen and counts pixels of chosen colors inside cell rectangles,
 * to check that the grid draws comments, charts and pictures where their anchors and visibility
 * say. Each test builds a workbook with SheetTestSupport, adds drawing objects through POI, saves
 * it over the same file and opens it in the app. Only then is draw called, because it reads the
 * shared static grid view. Cell rectangles come from the sheet model's column and row offsets plus
 * the header size, which is also how the grid places cells.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;

/**
 * The grid's shape layers (GridLayer): a shown comment's box beside its cell, not a hidden one's;
 * a floating chart and a picture drawn over the cells they are anchored on, a chart's bars from
 * another sheet's cells.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetShapeLayerTest {
  /**
   * A fresh folder per test holds the generated workbook files, so no two tests share a file.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Counts pixels exactly equal to color in the half-open box [x0,x1) by [y0,y1), clamped to the
   * bitmap. For example, x0 = -20 starts at 0 and x1 = 1000 stops at the 900-pixel width, so boxes
   * near an edge never index outside. Exact equality means blended edge pixels are not counted.
   */
  private static int count(Bitmap b, int x0, int y0, int x1, int y1, int color) {
    int n = 0;
    for (int x = Math.max(0, x0); x < Math.min(x1, b.getWidth()); x++)
      for (int y = Math.max(0, y0); y < Math.min(y1, b.getHeight()); y++) if (b.getPixel(x, y) == color) n++;
    return n;
  }

  /**
   * Sizes the grid to exactly 900 by 900 pixels, lays it out, lets pending work run, then paints
   * it into a bitmap of the same size, so every rectangle the tests probe fits inside the picture.
   */
  private static Bitmap draw() {
    GridSurfaceView g = SpreadsheetLayoutManager.gridView;
    g.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
    g.layout(0, 0, 900, 900);
    // Runs work queued by layout on the main looper before drawing, so the model's offsets and
    // loaded shapes are current.
    SheetTestSupport.idle();
    Bitmap b = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
    g.draw(new Canvas(b));
    return b;
  }

  @Test
  public void shownCommentBoxBesideItsCell() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "notes.xls");
    try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(f))) {
      HSSFSheet sh = wb.getSheet("Data");
      HSSFPatriarch p = sh.createDrawingPatriarch();
      // Anchored from column index 4, row index 1 to column 6, row 4, but attached to B2 (row 1,
      // cell 1) below; setVisible(true) is what makes it the shown comment.
      HSSFComment shown = p.createCellComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 4, 1, (short) 6, 4));
      shown.setString(new HSSFRichTextString("check this"));
      shown.setAuthor("Ann");
      shown.setVisible(true);
      sh.getRow(1).getCell(1).setCellComment(shown);
      // Never made visible, so it is the hidden counterpart; it is attached to B13 (row index 12)
      // in a row created here.
      HSSFComment hidden = p.createCellComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 4, 10, (short) 6, 14));
      hidden.setString(new HSSFRichTextString("later"));
      sh.createRow(12).createCell(1).setCellComment(hidden);
      // The app later opens this written-back file; try-with-resources closes the stream before
      // open reads it.
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    SheetTestSupport.open(f.getPath());
    Bitmap b = draw();
    SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    // The probe starts at column C's left edge, just right of B, where a box beside B2 would sit.
    int x = m.headerWidth() + m.columnX(2);
    int y1 = m.headerHeight() + m.rowY(1), y12 = m.headerHeight() + m.rowY(12);
    // 0xFFFFFFE1 is the color counted as comment-box fill. The window runs from 20 px above the
    // row top to 100 px below it and 200 px to the right; more than 1000 matching pixels count as
    // a drawn box.
    assertTrue("B2's shown comment", count(b, x, y1 - 20, x + 200, y1 + 100, 0xFFFFFFE1) > 1000);
    // The same window around B13 must hold no such pixel at all, so a hidden comment draws
    // nothing.
    assertEquals("B13's hidden one", 0, count(b, x, y12 - 20, x + 200, y12 + 100, 0xFFFFFFE1));
  }

  @Test
  public void chartAndPictureOverTheirCells() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "objects.xlsx");
    // An 8 by 8 solid red PNG, so any red found later can only come from this picture scaled to
    // its anchor.
    Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    red.eraseColor(0xFFFF0000);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    red.compress(Bitmap.CompressFormat.PNG, 100, png);
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      XSSFSheet sh = wb.getSheet("Data");
      XSSFDrawing dr = sh.createDrawingPatriarch();
      // Column indexes 4 to 8 and row indexes 1 to 12, which the assertion reads as E2:H12.
      XSSFChart ch = dr.createChart(dr.createAnchor(0, 0, 0, 0, 4, 1, 8, 12));
      XDDFBarChartData data = (XDDFBarChartData) ch.createData(ChartTypes.BAR,
          ch.createCategoryAxis(AxisPosition.BOTTOM), ch.createValueAxis(AxisPosition.LEFT));
      data.setBarDirection(BarDirection.COL);
      // Categories come from A2:A5 and values from B2:B5 of the same sheet; CellRangeAddress takes
      // first row, last row, first column, last column.
      data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sh, new CellRangeAddress(1, 4, 0, 0)),
          XDDFDataSourcesFactory.fromNumericCellRange(sh, new CellRangeAddress(1, 4, 1, 1)));
      ch.plot(data);
      int pic = wb.addPicture(png.toByteArray(), org.apache.poi.ss.usermodel.Workbook.PICTURE_TYPE_PNG);
      // Anchored on columns 1 to 3 and rows 14 to 18, that is B15:C18.
      dr.createPicture(dr.createAnchor(0, 0, 0, 0, 1, 14, 3, 18), pic);
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    SheetTestSupport.open(f.getPath());
    Bitmap b = draw();
    SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    int hx = m.headerWidth(), hy = m.headerHeight();
    // 0xFF4F81BD is the color counted as bar fill; more than 200 such pixels inside the anchor's
    // box show the chart was plotted there.
    assertTrue("chart bars in E2:H12", count(b, hx + m.columnX(4), hy + m.rowY(1), hx + m.columnX(8), hy + m.rowY(12), 0xFF4F81BD) > 200);
    int px0 = hx + m.columnX(1), px1 = hx + m.columnX(3), py0 = hy + m.rowY(14), py1 = hy + m.rowY(18);
    // The box is shrunk by 2 px on each side to keep its edges out, and at least 90% of what
    // remains must be red. For example, a box 100 px wide and 80 px tall leaves 96 by 76 = 7296
    // pixels, so the bound is 7296 * 9 / 10 = 6566.
    assertTrue("picture in B15:C18", count(b, px0 + 2, py0 + 2, px1 - 2, py1 - 2, 0xFFFF0000) > (px1 - px0 - 4) * (py1 - py0 - 4) * 9 / 10);
    // The strip from just inside column A to just left of B must hold no red, so the picture does
    // not spill left of its anchor.
    assertEquals("nothing of it in A15", 0, count(b, hx + 2, py0 + 2, px0 - 2, py1 - 2, 0xFFFF0000));
  }

  @Test
  public void chartReadsItsDataFromAnotherSheet() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "other.xlsx");
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      XSSFSheet data = wb.getSheet("Data");
      // The chart is drawn on the Names sheet, while its series below point at cells on Data.
      XSSFDrawing dr = wb.getSheet("Names").createDrawingPatriarch();
      XSSFChart ch = dr.createChart(dr.createAnchor(0, 0, 0, 0, 1, 1, 8, 16));
      XDDFBarChartData bars = (XDDFBarChartData) ch.createData(ChartTypes.BAR,
          ch.createCategoryAxis(AxisPosition.BOTTOM), ch.createValueAxis(AxisPosition.LEFT));
      bars.setBarDirection(BarDirection.COL);
      bars.addSeries(XDDFDataSourcesFactory.fromStringCellRange(data, new CellRangeAddress(1, 4, 0, 0)),
          XDDFDataSourcesFactory.fromNumericCellRange(data, new CellRangeAddress(1, 4, 1, 1)));
      ch.plot(bars);
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    SheetTestSupport.open(f.getPath());
    // Selects tab index 1 so the grid shows the chart's sheet before drawing.
    unnamed.SheetTabController.getInstance().selectTab(1);
    Bitmap b = draw();
    SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    int hx = m.headerWidth(), hy = m.headerHeight();
    // The bound is larger than in the other chart test because this anchor covers the wider
    // B2:H16.
    assertTrue("bars of Data!B2:B5 in B2:H16", count(b, hx + m.columnX(1), hy + m.rowY(1), hx + m.columnX(8), hy + m.rowY(16), 0xFF4F81BD) > 500);
  }
}
