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
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			if (b.getPixel(x, y) == color) n++;
		}
		return n;
	}

	/**
	 * R12: a slide with a column chart (3, 7, 5) shows its bars; on the engine's axis (0 to 8, step
	 * 1) the middle bar is the tallest and the first the shortest, in proportion to the values.
	 */
	@Test
	public void slideShowsItsColumnChart() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		XSLFChart chart = show.createChart();
		slide.addChart(chart, new Rectangle2D.Double(Units.toEMU(60), Units.toEMU(60), Units.toEMU(600), Units.toEMU(400)));
		XDDFCategoryAxis cats = chart.createCategoryAxis(AxisPosition.BOTTOM);
		XDDFValueAxis vals = chart.createValueAxis(AxisPosition.LEFT);
		XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR, cats, vals);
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
			int third = Math.min(2, (int) ((x / (float) b.getWidth() - 60f / 720) / (520f / 720 / 3)));
			h[Math.max(0, third)] = Math.max(h[Math.max(0, third)], col);
		}
		assertTrue(h[0] + " " + h[1] + " " + h[2], h[0] > 0 && h[1] > h[2] && h[2] > h[0]);
		assertTrue(h[0] + " " + h[1], Math.abs(h[1] * 3.0 / 7 - h[0]) <= 2);
	}
}
