/*
 * Builds small decks holding one chart with Apache POI, writes each deck to a temporary file and
 * opens it in the Presentation activity. Two tests wait until the page bitmap shows pixels exactly
 * equal to 0xFF4F81BD. They then measure the bars in that colour: the columns' heights per third
 * of the chart, or the horizontal bars' widths from top to bottom. The third test long-presses the
 * chart, picks the menu's copy item and saves the deck. It then reloads the file with POI to check
 * the second shape's frame and chart.
 */
package cn.norvavio.moffice.presentation;

import android.graphics.Bitmap;

import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFChart;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.util.Units;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;

import unnamed.ViewMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationChartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Height in pixels of the series colour in column x of the slide picture. */
	private static int height(Bitmap b, int x, int color) {
		// Counts every matching pixel in the column, not only a contiguous run; the match is exact
		// ARGB equality, so blended edge pixels are left out.
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			if (b.getPixel(x, y) == color) n++;
		}
		return n;
	}

	/**
	 * A slide with a column chart (3, 7, 5) shows its bars; on the engine's axis (0 to 8, step
	 * 1) the middle bar is the tallest and the first the shortest, in proportion to the values.
	 */
	@Test
	public void slideShowsItsColumnChart() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		XSLFChart chart = show.createChart();
		// The chart frame spans slide points 60 to 660 across and 60 to 460 down, converted to EMU
		// for POI.
		slide.addChart(chart, new Rectangle2D.Double(Units.toEMU(60), Units.toEMU(60), Units.toEMU(600), Units.toEMU(400)));
		XDDFCategoryAxis cats = chart.createCategoryAxis(AxisPosition.BOTTOM);
		XDDFValueAxis vals = chart.createValueAxis(AxisPosition.LEFT);
		XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR, cats, vals);
		// COL makes the bars vertical columns; the horizontal test sets BAR instead.
		data.setBarDirection(BarDirection.COL);
		data.addSeries(XDDFDataSourcesFactory.fromArray(new String[] {"A", "B", "C"}),
				XDDFDataSourcesFactory.fromArray(new Double[] {3.0, 7.0, 5.0})).setTitle("Sales", null);
		chart.plot(data);
		File f = new File(tmp.getRoot(), "chart.pptx");
		FileOutputStream out = new FileOutputStream(f);
		show.write(out);
		out.close();

		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(f.getPath()))
				.setup().get();
		// Colour the test expects the single series to be drawn in.
		int blue = 0xFF4F81BD;
		// the page is drawn once the slide is loaded (a placeholder may stand before)
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& p.getSlideView().getPageView().getBitmap() != null
				&& height(p.getSlideView().getPageView().getBitmap(), p.getSlideView().getPageView().getBitmap().getWidth() / 2, blue) > 0);
		Bitmap b = p.getSlideView().getPageView().getBitmap();
		int[] h = new int[3];
		for (int x = 0; x < b.getWidth(); x++) {
			int col = height(b, x, blue);
			if (col == 0) continue;
			// Maps a pixel column to a bar index by subtracting the chart's left edge (60 of 720)
			// from its fraction of the width and dividing by a third of 520/720. On a 720 px
			// bitmap, x = 300 gives (0.4167 − 0.0833) / 0.2407 ≈ 1.38, so the column belongs to
			// bar 1; Math.min and Math.max keep the index within 0 to 2.
			int third = Math.min(2, (int) ((x / (float) b.getWidth() - 60f / 720) / (520f / 720 / 3)));
			// Keeps the tallest column seen for each bar, which is the bar's full height.
			h[Math.max(0, third)] = Math.max(h[Math.max(0, third)], col);
		}
		assertTrue(h[0] + " " + h[1] + " " + h[2], h[0] > 0 && h[1] > h[2] && h[2] > h[0]);
		// Since the axis starts at 0, the heights scale with the values, 3 and 7; if the middle
		// bar is 140 px, the first must be 58 to 62 px.
		assertTrue(h[0] + " " + h[1], Math.abs(h[1] * 3.0 / 7 - h[0]) <= 2);
	}

	/**
	 * At 360 dp: the shape menu's Duplicate copies a chart a little below and right of it, and the deck
	 * saves with both (the copy was made as an auto shape holding the chart's frame, and it threw).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void duplicateChartFromTheShapeMenu() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFChart chart = show.createChart();
		show.createSlide().addChart(chart, new Rectangle2D.Double(Units.toEMU(60), Units.toEMU(60), Units.toEMU(600),
				Units.toEMU(400)));
		// A pie chart takes no axes, so both are null.
		org.apache.poi.xddf.usermodel.chart.XDDFChartData data = chart.createData(ChartTypes.PIE, null, null);
		data.addSeries(XDDFDataSourcesFactory.fromArray(new String[] {"A", "B"}),
				XDDFDataSourcesFactory.fromArray(new Double[] {3.0, 7.0}));
		chart.plot(data);
		File f = new File(tmp.getRoot(), "chart.pptx");
		try (FileOutputStream out = new FileOutputStream(f)) {
			show.write(out);
		}
		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(f.getPath()))
				.setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// a long press on the chart's middle (slide point 360, 260) opens its menu
		android.graphics.Rect r = p.getWorkspace().getSlideRect();
		android.view.View area = p.findViewById(cn.norvavio.moffice.R.id.edit_ScrollView);
		int x = r.left + r.width() / 2;
		// The y offset uses the rectangle's width because the scale is width / 720 per point; at
		// 720 px wide, slide point 260 lies 260 px below the top.
		int y = r.top + r.width() * 260 / 720;
		long t = android.os.SystemClock.uptimeMillis();
		int[] at = new int[2];
		area.getLocationInWindow(at);
		// Action 0 is ACTION_DOWN; the point is offset by the scroll view's position in the window
		// because the event goes to the decor view.
		p.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, at[0] + x, at[1] + y, 0));
		// Holding the touch down for 1000 ms of looper time before ACTION_UP (action 1) makes it a
		// long press.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		p.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, 1, at[0] + x, at[1] + y, 0));
		android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		org.junit.Assert.assertEquals(p.getString(cn.norvavio.moffice.R.string.ppt_copy_shape),
				org.robolectric.Shadows.shadowOf(menu).getItems()[1]);
		// Item 1 of the menu is the copy entry, whose text was checked just above.
		PresentationTestFiles.windowTap(menu.getListView().getChildAt(1), 10, 10);

		// The preference is committed before Save is tapped, so the save runs with it set.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("purchased_pay_p", true).commit();
		PresentationTestFiles.windowTap(p.findViewById(cn.norvavio.moffice.R.id.ppt_title_save), 10, 10);
		// Waits until the title bar no longer reports changes, which happens once the save has
		// finished.
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		XMLSlideShow saved = new XMLSlideShow(new java.io.FileInputStream(f));
		java.util.List<org.apache.poi.xslf.usermodel.XSLFShape> shapes = saved.getSlides().get(0).getShapes();
		org.junit.Assert.assertEquals(2, shapes.size());
		// The copy's anchor is the original's 60, 60 moved 12 points right and down, with the size
		// unchanged at 600 by 400.
		org.junit.Assert.assertEquals(new Rectangle2D.Double(72, 72, 600, 400), shapes.get(1).getAnchor());
		assertTrue(((org.apache.poi.xslf.usermodel.XSLFGraphicFrame) shapes.get(1)).hasChart());
		saved.close();
	}

	/**
	 * At 360 dp: a bar chart's horizontal bars (A 3, B 7, C 5) stand as in PowerPoint, the first category at the
	 * bottom (they were drawn from the top, upside down).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void horizontalBarsStartAtTheBottom() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFChart chart = show.createChart();
		show.createSlide().addChart(chart, new Rectangle2D.Double(Units.toEMU(60), Units.toEMU(60), Units.toEMU(600),
				Units.toEMU(400)));
		// Putting the category axis on the left and the value axis at the bottom lays the
		// categories out vertically.
		XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR,
				chart.createCategoryAxis(AxisPosition.LEFT), chart.createValueAxis(AxisPosition.BOTTOM));
		data.setBarDirection(BarDirection.BAR);
		data.addSeries(XDDFDataSourcesFactory.fromArray(new String[] {"A", "B", "C"}),
				XDDFDataSourcesFactory.fromArray(new Double[] {3.0, 7.0, 5.0})).setTitle("Sales", null);
		chart.plot(data);
		File f = new File(tmp.getRoot(), "bars.pptx");
		try (FileOutputStream out = new FileOutputStream(f)) {
			show.write(out);
		}
		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(f.getPath()))
				.setup().get();
		int blue = 0xFF4F81BD;
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& p.getSlideView().getPageView().getBitmap() != null
				&& height(p.getSlideView().getPageView().getBitmap(), p.getSlideView().getPageView().getBitmap().getWidth() / 4, blue) > 0);
		Bitmap b = p.getSlideView().getPageView().getBitmap();
		java.util.List<Integer> widths = new java.util.ArrayList<Integer>(); // each bar's width, top to bottom
		// Scans rows from the top; last holds the previous row's blue count when it passed the
		// threshold, or 0 otherwise.
		for (int y = 0, last = 0; y < b.getHeight(); y++) {
			int w = 0;
			for (int x = 0; x < b.getWidth(); x++) {
				if (b.getPixel(x, y) == blue) w++;
			}
			// A row whose blue count exceeds a tenth of the width (72 px on a 720 px bitmap),
			// coming after a row that did not, starts a new bar, and its width is recorded once.
			if (w > b.getWidth() / 10 && last == 0) widths.add(w);
			last = w > b.getWidth() / 10 ? w : 0;
		}
		// From top to bottom the bars should be C (5), B (7), A (3), so the last width is the
		// smallest and the middle one the largest.
		assertTrue(widths.toString(), widths.size() == 3 && widths.get(2) < widths.get(0) && widths.get(0) < widths.get(1));
	}
}
