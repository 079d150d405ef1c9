/*
 * Renders the bar and line series of a slide chart onto a canvas inside a given box. The draw
 * method gathers the series, then shrinks one shared plot rectangle step by step: the title takes
 * the top, the legend the right, and the value and category labels the left and bottom. Only after
 * that does it draw the grid, the categories, the bars or lines and the two axis lines, so the
 * order of these steps matters. The value scale comes from the chart part as barChart reads it, or
 * from valueScale when that read gives nothing. The small helpers supply series names, colours and
 * tick label text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.apache.poi.xddf.usermodel.XDDFColor;
import org.apache.poi.xddf.usermodel.XDDFColorRgbBinary;
import org.apache.poi.xddf.usermodel.XDDFFillProperties;
import org.apache.poi.xddf.usermodel.XDDFShapeProperties;
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import org.apache.poi.xddf.usermodel.chart.AxisOrientation;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChart;
import org.apache.poi.xddf.usermodel.chart.XDDFChartAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a chart of a slide's graphic frame: title, value axis with grid lines, category labels,
 * bars (columns or horizontal bars, clustered) or lines, one colour per series, and a legend. The
 * value axis range and tick step follow the engine's own rule (AxisScale: damped range, nice step,
 * bounds snapped outward to the step); for a bar chart they are what the first commit's
 * BarChartReader gives as it reads the chart part (with the value axis's own bounds, stacked totals).
 */
final class ChartPainter {
	/** Office's accent colours (as SlidePainter's pies use), for series without a solid fill of their own. */
	private static final int[] ACCENTS = {0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646};

	private ChartPainter() {
	}

	/** {min, max, step} of the value axis for data in [min, max]. */
	static double[] valueScale(double min, double max) {
		double[] damped = AxisScale.computeDampedPair(min, max, true);
		double step = AxisScale.niceStep(damped[1], damped[0]);
		// Both bounds snap outward to multiples of the step: a damped pair of 3 and 47 with step
		// 10 gives 0 and 50.
		double lo = Math.floor(damped[0] / step) * step;
		double hi = Math.ceil(damped[1] / step) * step;
		// A zero or infinite step, or an empty or inverted range, falls back to 0..1 in steps of
		// 0.2, so callers always divide by a positive span.
		if (Double.isNaN(lo) || Double.isNaN(hi) || Double.isNaN(step) || Double.isInfinite(step) || hi <= lo) {
			return new double[] {0, 1, 0.2};
		}
		return new double[] {lo, hi, step};
	}

	/** Draws the chart's bar and line series; false, with nothing drawn, when it has none (a pie, say). */
	static boolean draw(Canvas canvas, XDDFChart chart, RectF box) {
		List<XDDFChartData.Series> series = new ArrayList<XDDFChartData.Series>();
		boolean horizontal = false;
		// Only bar and line groups are kept; horizontal is set by the last bar group seen, and
		// every series shares that direction.
		for (XDDFChartData data : chart.getChartSeries()) {
			if (data instanceof XDDFBarChartData) {
				horizontal = ((XDDFBarChartData) data).getBarDirection() == BarDirection.BAR;
			} else if (!(data instanceof XDDFLineChartData)) {
				continue;
			}
			for (int i = 0; i < data.getSeriesCount(); i++) series.add(data.getSeries(i));
		}
		if (series.isEmpty()) return false;

		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(0xFF404040);
		// Text scales with the box, with 8 as the floor: a box 300 high gives 15.
		text.setTextSize(Math.max(8, box.height() / 20));
		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setStyle(Paint.Style.STROKE);
		line.setColor(0xFFD9D9D9);

		RectF plot = new RectF(box);
		// The plot starts 4% in from the left and right edges and 5% in from the top and bottom.
		plot.inset(box.width() * 0.04f, box.height() * 0.05f);
		String title = chart.getTitle() == null || chart.getTitle().getBody() == null ? null
				: chart.getTitle().getBody().getParagraph(0).getText();
		if (title != null && title.length() > 0) {
			text.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, box.centerX(), plot.top + text.getTextSize(), text);
			// The title's baseline sits one text height below the plot top, and the plot then
			// starts 1.6 text heights lower.
			plot.top += text.getTextSize() * 1.6f;
		}


		// legend at the right
		float legendWidth = 0;
		for (XDDFChartData.Series s : series) legendWidth = Math.max(legendWidth, text.measureText(name(s)));
		// The legend is as wide as the longest name plus two text heights: a 60-pixel name at size
		// 15 reserves 90.
		legendWidth += text.getTextSize() * 2;
		plot.right -= legendWidth;
		text.setTextAlign(Paint.Align.LEFT);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < series.size(); i++) {
			// Legend rows sit 1.5 text heights apart, each with a half-height swatch placed 0.5 to
			// 1 text height right of the plot.
			float y = plot.top + i * text.getTextSize() * 1.5f;
			fill.setColor(color(series.get(i), i));
			canvas.drawRect(plot.right + text.getTextSize() * 0.5f, y, plot.right + text.getTextSize(),
					y + text.getTextSize() * 0.5f, fill);
			canvas.drawText(name(series.get(i)), plot.right + text.getTextSize() * 1.3f, y + text.getTextSize() * 0.6f, text);
		}

		int points = 0;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (XDDFChartData.Series s : series) {
			int n = s.getValuesData().getPointCount();
			// points is the length of the longest series, and min and max skip null values.
			points = Math.max(points, n);
			for (int i = 0; i < n; i++) {
				Number v = s.getValuesData().getPointAt(i);
				if (v == null) continue;
				min = Math.min(min, v.doubleValue());
				max = Math.max(max, v.doubleValue());
			}
		}
		// With no points, the title and legend stay drawn but no axes appear.
		if (points == 0) return true;
		BarChartLayout read = barChart(chart);
		// A non-null layout read from the part supplies the scale; otherwise the scale comes from
		// the data's min and max.
		double[] scale = read == null ? valueScale(min, max)
				: new double[] {read.getValueScale().getMin(), read.getValueScale().getMax(), read.getValueScale().getStep()};

		// value axis labels and grid lines
		float labelSpace = text.measureText(label(scale[1])) + text.getTextSize() * 0.5f;
		if (horizontal) {
			// Horizontal bars keep the left for category names, reserving the width of four M's;
			// columns reserve the width of the top value label.
			plot.left += text.measureText("MMMM");
			plot.bottom -= text.getTextSize() * 1.4f;
		} else {
			plot.left += labelSpace;
			plot.bottom -= text.getTextSize() * 1.4f;
		}
		text.setTextAlign(horizontal ? Paint.Align.CENTER : Paint.Align.RIGHT);
		// The half-step slack keeps rounding from dropping the top tick: 0 to 50 by 10 draws six
		// lines.
		for (double v = scale[0]; v <= scale[1] + scale[2] / 2; v += scale[2]) {
			float f = (float) ((v - scale[0]) / (scale[1] - scale[0]));
			if (horizontal) {
				float x = plot.left + f * plot.width();
				canvas.drawLine(x, plot.top, x, plot.bottom, line);
				canvas.drawText(label(v), x, plot.bottom + text.getTextSize() * 1.2f, text);
			} else {
				float y = plot.bottom - f * plot.height();
				canvas.drawLine(plot.left, y, plot.right, y, line);
				canvas.drawText(label(v), plot.left - text.getTextSize() * 0.3f, y + text.getTextSize() * 0.35f, text);
			}
		}

		// category labels
		text.setTextAlign(Paint.Align.CENTER);
		// as in PowerPoint, horizontal bars start at the bottom unless the category axis runs maxMin
		boolean fromBottom = horizontal;
		for (XDDFChartAxis axis : chart.getAxes()) {
			// Rows run bottom-up only for horizontal bars whose category axis is not MAX_MIN.
			fromBottom &= !(axis instanceof XDDFCategoryAxis && axis.getOrientation() == AxisOrientation.MAX_MIN);
		}
		// Each category gets an equal band of the plot's length along the category direction.
		float band = (horizontal ? plot.height() : plot.width()) / points;
		XDDFChartData.Series first = series.get(0);
		for (int i = 0; i < points; i++) {
			// Labels come from the first series' categories; missing ones show their 1-based
			// position.
			Object c = first.getCategoryData() == null || i >= first.getCategoryData().getPointCount() ? null
					: first.getCategoryData().getPointAt(i);
			String cat = c == null ? String.valueOf(i + 1) : c.toString();
			if (horizontal) {
				text.setTextAlign(Paint.Align.RIGHT);
				float y = plot.top + band * (i + 0.5f);
				// Mirroring y about the plot's middle puts the first category at the bottom.
				canvas.drawText(cat, plot.left - text.getTextSize() * 0.3f, fromBottom ? plot.top + plot.bottom - y : y, text);
			} else {
				canvas.drawText(cat, plot.left + band * (i + 0.5f), plot.bottom + text.getTextSize() * 1.2f, text);
			}
		}

		// data: zero (or the axis minimum) is the bars' base
		double base = Math.max(scale[0], Math.min(0, scale[1]));
		float gap = band * 0.2f;
		// A gap of a fifth of the band sits on each side, and the rest is split among all series,
		// line series included: a band of 100 with 3 series gives 20 each.
		float bar = (band - 2 * gap) / series.size();
		for (int si = 0; si < series.size(); si++) {
			XDDFChartData.Series s = series.get(si);
			fill.setColor(color(s, si));
			Path path = new Path();
			for (int i = 0; i < s.getValuesData().getPointCount(); i++) {
				Number v = s.getValuesData().getPointAt(i);
				if (v == null) continue;
				float f = (float) ((v.doubleValue() - scale[0]) / (scale[1] - scale[0]));
				// f0 is the base's place, where the base is 0 clamped into the scale: a scale of
				// 10..50 gives a base of 10, and -20..-5 gives -5.
				float f0 = (float) ((base - scale[0]) / (scale[1] - scale[0]));
				if (s instanceof XDDFLineChartData.Series) {
					float x = plot.left + band * (i + 0.5f);
					float y = plot.bottom - f * plot.height();
					// Null values are skipped, so the line joins straight across any gap.
					if (path.isEmpty()) path.moveTo(x, y); else path.lineTo(x, y);
				} else if (horizontal) {
					float top = plot.top + band * i + gap + bar * si;
					// Mirroring the slot's top requires subtracting the bar's height so the
					// rectangle stays inside its slot.
					top = fromBottom ? plot.top + plot.bottom - top - bar : top;
					float a = plot.left + f0 * plot.width();
					float b = plot.left + f * plot.width();
					// min and max let values below the base extend left of it.
					canvas.drawRect(Math.min(a, b), top, Math.max(a, b), top + bar, fill);
				} else {
					float left = plot.left + band * i + gap + bar * si;
					float a = plot.bottom - f0 * plot.height();
					float b = plot.bottom - f * plot.height();
					canvas.drawRect(left, Math.min(a, b), left + bar, Math.max(a, b), fill);
				}
			}
			if (s instanceof XDDFLineChartData.Series) {
				// The line takes the series fill colour, with a width of 1% of the box height and
				// never less than 1.
				Paint stroke = new Paint(fill);
				stroke.setStyle(Paint.Style.STROKE);
				stroke.setStrokeWidth(Math.max(1, box.height() / 100));
				canvas.drawPath(path, stroke);
			}
		}
		// The axis lines are drawn last, in a darker grey, over the grid and the bars.
		line.setColor(0xFF808080);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, line);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, line);
		return true;
	}

	/** The chart's bar group as the engine's chart readers read its part (value scale included); null for none. */
	private static BarChartLayout barChart(XDDFChart chart) {
		// Any failure to open or read the part yields null, so draw falls back to valueScale.
		try (java.io.InputStream in = chart.getPackagePart().getInputStream()) {
			return ChartPartReader.find(ChartPartReader.read(in), BarChartLayout.class);
		} catch (Exception e) {
			return null;
		}
	}

	private static String name(XDDFChartData.Series s) {
		org.openxmlformats.schemas.drawingml.x2006.chart.CTSerTx tx = null;
		if (s instanceof XDDFBarChartData.Series) {
			tx = ((XDDFBarChartData.Series) s).getCTBarSer().getTx();
		} else if (s instanceof XDDFLineChartData.Series) {
			tx = ((XDDFLineChartData.Series) s).getCTLineSer().getTx();
		}
		if (tx == null) return "";
		// A literal name wins; otherwise the first cached text of a string reference is used, and
		// otherwise the name is empty.
		if (tx.isSetV()) return tx.getV();
		if (tx.isSetStrRef() && tx.getStrRef().isSetStrCache() && tx.getStrRef().getStrCache().sizeOfPtArray() > 0) {
			return tx.getStrRef().getStrCache().getPtArray(0).getV();
		}
		return "";
	}

	private static String label(double v) {
		// Whole numbers print without decimals (20.0 gives "20"), and others print as floats (2.5
		// gives "2.5").
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf((float) v);
	}

	private static int color(XDDFChartData.Series s, int index) {
		XDDFShapeProperties props = s.getShapeProperties();
		XDDFFillProperties fill = props == null ? null : props.getFillProperties();
		if (fill instanceof XDDFSolidFillProperties) {
			XDDFColor c = ((XDDFSolidFillProperties) fill).getColor();
			if (c instanceof XDDFColorRgbBinary) {
				byte[] v = ((XDDFColorRgbBinary) c).getValue();
				// The three RGB bytes become an opaque ARGB colour.
				return 0xFF000000 | (v[0] & 0xff) << 16 | (v[1] & 0xff) << 8 | (v[2] & 0xff);
			}
		}
		// Series without a solid RGB fill cycle through the accents, so index 7 takes the second
		// one.
		return ACCENTS[index % ACCENTS.length];
	}
}
