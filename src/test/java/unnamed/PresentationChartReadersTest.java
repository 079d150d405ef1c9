/*
 * Renders and parses charts built with Apache POI to check the chart readers: the value axis
 * maximum stored in the chart part, the range derived for a category axis, and a stacked column
 * chart with markup-compatibility content and an extension from another namespace. Two tests save
 * a generated slideshow to a temporary file and reopen it, so the readers work from the saved
 * package. The third parses a hand-written chartSpace string directly.
 */
package unnamed;

import android.graphics.Bitmap;

import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.util.Units;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFChart;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationChartReadersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The tallest run of the first series' colour in the slide picture of a column chart (3, 7, 5). */
	private int tallestBar(Double axisMax) throws Exception {
		// Builds a 600 by 400 point chart with one series of 3, 7 and 5, saves it, reopens it and
		// renders slide 0. It then counts, in each pixel column, the pixels that exactly match the
		// series colour and keeps the largest count, which belongs to the 7 bar.
		XMLSlideShow show = new XMLSlideShow();
		XSLFChart chart = show.createChart();
		show.createSlide().addChart(chart, new Rectangle2D.Double(0, 0, Units.toEMU(600), Units.toEMU(400)));
		XDDFCategoryAxis cats = chart.createCategoryAxis(AxisPosition.BOTTOM);
		XDDFValueAxis vals = chart.createValueAxis(AxisPosition.LEFT);
		// Null keeps the automatic scale; a value writes the maximum into the value axis scaling.
		if (axisMax != null) vals.setMaximum(axisMax);
		XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR, cats, vals);
		data.setBarDirection(BarDirection.COL);
		data.addSeries(XDDFDataSourcesFactory.fromArray(new String[] {"A", "B", "C"}),
				XDDFDataSourcesFactory.fromArray(new Double[] {3.0, 7.0, 5.0})).setTitle("Sales", null);
		chart.plot(data);
		File f = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			show.write(out);
		}
		SlideShow<?, ?> opened = SlideShowFactory.create(f);
		Bitmap b = SlidePainter.render(opened, 0, 720, Bitmap.Config.ARGB_8888);
		int tallest = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			int n = 0;
			for (int y = 0; y < b.getHeight(); y++) {
				// Only pixels of exactly this opaque colour count, so blended edge pixels are left
				// out.
				if (b.getPixel(x, y) == 0xFF4F81BD) n++;
			}
			tallest = Math.max(tallest, n);
		}
		return tallest;
	}

	/**
	 * The chart part is read by the first commit's chart readers, so the value axis's own
	 * maximum (c:valAx c:scaling c:max = 14) sets the scale: the 7 bar stands half as high as the
	 * plot, where the automatic axis (0 to 8) makes it seven eighths.
	 */
	@Test
	public void valueAxisMaximumReadFromTheChartPart() throws Exception {
		int auto = tallestBar(null);
		int manual = tallestBar(14.0);
		// A bar's height is its value over the axis maximum: 7/14 is 0.5 and 7/8 is 0.875, so the
		// manual bar should be about 0.571 times the automatic one, within 0.03.
		assertEquals((7 / 14.0) / (7 / 8.0), manual / (double) auto, 0.03);
	}

	/** Formatted without bounds of its own, a category axis gets a range that runs upward to its category count (4). */
	@Test
	public void categoryAxisDerivedRangeRunsUpward() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFChart chart = show.createChart();
		show.createSlide().addChart(chart, new Rectangle2D.Double(0, 0, Units.toEMU(600), Units.toEMU(400)));
		XDDFCategoryAxis cats = chart.createCategoryAxis(AxisPosition.BOTTOM);
		XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR, cats, chart.createValueAxis(AxisPosition.LEFT));
		data.addSeries(XDDFDataSourcesFactory.fromArray(new String[] {"A", "B", "C", "D"}),
				XDDFDataSourcesFactory.fromArray(new Double[] {3.0, 7.0, 5.0, 2.0}));
		chart.plot(data);
		File f = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			show.write(out);
		}
		// The chart part is read back from the saved file, so the reader sees the markup that POI
		// wrote.
		XSLFChart opened = ((XMLSlideShow) SlideShowFactory.create(f)).getCharts().get(0);
		CategoryAxisLayout axis = ChartPartReader.find(ChartPartReader.read(opened.getPackagePart().getInputStream()), CategoryAxisLayout.class);
		// The axis gets its range by being formatted in a context that holds only the axis; with
		// four categories the maximum becomes 4.0.
		FormatterRegistry.getInstance().formatterForType(ElementType.C2006_CATAX).onFormat(FormatContext.create(null, axis, null));
		assertEquals(4.0, axis.getMaximum(), 0);
		assertTrue(axis.getMinimum() < axis.getMaximum());
	}

	/**
	 * A stacked column chart as PowerPoint writes it (style in markup-compatibility content, an
	 * extension of another namespace): the readers pass over what they do not know, take the series
	 * from the caches, and scale the value axis to the stacked totals (5, 11, 11: 0 to 12).
	 */
	@Test
	public void stackedBarChartScaledToItsTotals() throws Exception {
		String c = "http://schemas.openxmlformats.org/drawingml/2006/chart";
		String xml = "<c:chartSpace xmlns:c='" + c + "' xmlns:mc='http://schemas.openxmlformats.org/markup-compatibility/2006'"
				+ " xmlns:c14='http://schemas.microsoft.com/office/drawing/2007/8/2/chart'>"
				+ "<c:date1904 val='0'/><mc:AlternateContent><mc:Choice Requires='c14'><c14:style val='102'/></mc:Choice>"
				+ "<mc:Fallback><c:style val='2'/></mc:Fallback></mc:AlternateContent>"
				+ "<c:chart><c:autoTitleDeleted val='1'/><c:plotArea><c:layout/><c:barChart><c:barDir val='col'/>"
				+ "<c:grouping val='stacked'/><c:varyColors val='0'/>" + series(0, "3,7,5") + series(1, "2,4,6")
				+ "<c:gapWidth val='150'/><c:overlap val='100'/><c:axId val='1'/><c:axId val='2'/>"
				+ "<c:extLst><c:ext uri='x'><c14:foo/></c:ext></c:extLst></c:barChart></c:plotArea>"
				+ "<c:plotVisOnly val='1'/></c:chart></c:chartSpace>";
		// The reader has to take the style from the Fallback branch (2), not from the Choice
		// (102), and pass over the unknown c14:foo extension without failing.
		ChartSpaceLayout chart = ChartPartReader.read(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
		BarChartLayout bars = ChartPartReader.find(chart, BarChartLayout.class);
		assertEquals(Integer.valueOf(2), chart.styleId);
		assertEquals(Grouping.STACKED, bars.grouping);
		assertEquals(100f, bars.overlap, 0);
		assertEquals(0, bars.getValueScale().getMin(), 0);
		// The stacked totals are 3+2=5, 7+4=11 and 5+6=11; with 11 the largest, the scale runs
		// from 0 to 12.
		assertEquals(12, bars.getValueScale().getMax(), 0);
	}

	private static String series(int index, String values) {
		// Builds one c:ser whose values exist only in its numCache, one c:pt per comma-separated
		// value, with ptCount set to their number; every series carries the same fixed formula
		// reference.
		StringBuilder pts = new StringBuilder();
		String[] v = values.split(",");
		for (int i = 0; i < v.length; i++) pts.append("<c:pt idx='").append(i).append("'><c:v>").append(v[i]).append("</c:v></c:pt>");
		return "<c:ser><c:idx val='" + index + "'/><c:order val='" + index + "'/><c:val><c:numRef><c:f>Sheet1!$B$2:$B$4</c:f>"
				+ "<c:numCache><c:formatCode>General</c:formatCode><c:ptCount val='" + v.length + "'/>" + pts
				+ "</c:numCache></c:numRef></c:val></c:ser>";
	}
}
