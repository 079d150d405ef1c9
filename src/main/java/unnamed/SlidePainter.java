package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.apache.poi.sl.usermodel.Background;
import org.apache.poi.sl.usermodel.GroupShape;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.PictureShape;
import org.apache.poi.sl.usermodel.PlaceableShape;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.SimpleShape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.TableCell;
import org.apache.poi.sl.usermodel.TableShape;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.sl.usermodel.TextShape;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

/**
 * Draws one slide into an Android bitmap. A .pptx slide is read into the engine's layout model
 * (SlideManager.readSlideModel) and drawn by SlideModelPainter, with its graphic frames (tables,
 * charts) drawn here from POI's model. A .ppt slide, or one the model cannot read, is drawn here
 * from POI's model in its plainest working form: background, shape fills and outlines (rectangles,
 * ellipses, lines), pictures, tables and text with size, colour, bold, italic, underline and
 * alignment. The caret and hit geometry of a text box (caretRect, lineRect, offsetAt) come from
 * this POI text layout.
 */
final class SlidePainter {
	private SlidePainter() {
	}

	static Bitmap render(SlideShow<?, ?> show, int index, int width, Bitmap.Config config) {
		Dimension page = show.getPageSize();
		float scale = width / (float) page.width;
		int height = Math.max(1, Math.round(page.height * scale));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height,
				config == null ? Bitmap.Config.ARGB_8888 : config);
		Canvas canvas = new Canvas(bitmap);
		Slide<?, ?> slide = show.getSlides().get(index);
		if (slide instanceof org.apache.poi.xslf.usermodel.XSLFSlide) {
			// the layout model draws the slide; graphic frames (tables, charts) are drawn from POI's model
			int saved = canvas.save();
			try {
				unnamed.Slide model = SlideManager.readSlideModel((org.apache.poi.xslf.usermodel.XSLFSlide) slide);
				canvas.drawColor(0xFFFFFFFF);
				canvas.scale(scale, scale);
				SlideModelPainter.draw(canvas, model, page.width, page.height);
				for (Shape<?, ?> shape : slide.getShapes()) {
					if (shape instanceof org.apache.poi.xslf.usermodel.XSLFGraphicFrame) {
						drawShape(canvas, shape);
					}
				}
				return bitmap;
			} catch (Exception | AssertionError e) {
				android.util.Log.w("SlidePainter", "slide " + index + " not drawn from the layout model", e);
				canvas.restoreToCount(saved);
			}
		}
		canvas.drawColor(0xFFFFFFFF);
		Background<?, ?> bg = slide.getBackground();
		if (bg != null) {
			Integer c = argb(bg.getFillStyle() == null ? null : bg.getFillStyle().getPaint());
			if (c != null) {
				canvas.drawColor(c);
			}
		}
		canvas.scale(scale, scale);
		for (Shape<?, ?> shape : slide.getShapes()) {
			drawShape(canvas, shape);
		}
		return bitmap;
	}

	static Integer argb(PaintStyle style) {
		if (style instanceof PaintStyle.SolidPaint) {
			Color c = ((PaintStyle.SolidPaint) style).getSolidColor().getColor();
			return c == null ? null : c.getRGB();
		}
		if (style instanceof PaintStyle.GradientPaint) {
			org.apache.poi.sl.usermodel.ColorStyle[] cs = ((PaintStyle.GradientPaint) style).getGradientColors();
			return cs.length > 0 && cs[0] != null && cs[0].getColor() != null ? cs[0].getColor().getRGB() : null;
		}
		return null;
	}

	private static RectF rect(Rectangle2D r) {
		return new RectF((float) r.getX(), (float) r.getY(), (float) r.getMaxX(), (float) r.getMaxY());
	}

	private static void drawShape(Canvas canvas, Shape<?, ?> shape) {
		if (shape instanceof GroupShape) {
			GroupShape<?, ?> group = (GroupShape<?, ?>) shape;
			Rectangle2D outer = group.getAnchor();
			Rectangle2D inner = group.getInteriorAnchor();
			canvas.save();
			if (inner != null && inner.getWidth() > 0 && inner.getHeight() > 0) {
				canvas.translate((float) outer.getX(), (float) outer.getY());
				canvas.scale((float) (outer.getWidth() / inner.getWidth()),
						(float) (outer.getHeight() / inner.getHeight()));
				canvas.translate((float) -inner.getX(), (float) -inner.getY());
			}
			for (Shape<?, ?> child : group) {
				drawShape(canvas, child);
			}
			canvas.restore();
			return;
		}
		if (!(shape instanceof PlaceableShape)) {
			return;
		}
		RectF box = rect(((PlaceableShape<?, ?>) shape).getAnchor());
		double rotation = ((PlaceableShape<?, ?>) shape).getRotation();
		canvas.save();
		if (rotation != 0) {
			canvas.rotate((float) rotation, box.centerX(), box.centerY());
		}
		if (shape instanceof org.apache.poi.xslf.usermodel.XSLFGraphicFrame
				&& ((org.apache.poi.xslf.usermodel.XSLFGraphicFrame) shape).hasChart()) {
			org.apache.poi.xslf.usermodel.XSLFChart chart = ((org.apache.poi.xslf.usermodel.XSLFGraphicFrame) shape).getChart();
			if (!ChartPainter.draw(canvas, chart, box)) {
				drawChart(canvas, chart, box);
			}
		} else if (shape instanceof TableShape) {
			drawTable(canvas, (TableShape<?, ?>) shape);
		} else if (shape instanceof PictureShape) {
			PictureData data = ((PictureShape<?, ?>) shape).getPictureData();
			Bitmap picture = data == null ? null : BitmapFactory.decodeByteArray(data.getData(), 0,
					data.getData().length);
			if (picture != null) {
				canvas.drawBitmap(picture, null, box, new Paint(Paint.FILTER_BITMAP_FLAG));
			}
		} else if (shape instanceof SimpleShape) {
			drawGeometry(canvas, (SimpleShape<?, ?>) shape, box);
		}
		if (shape instanceof TextShape && !(shape instanceof TableShape)) {
			drawText(canvas, (TextShape<?, ?>) shape, box);
		}
		canvas.restore();
	}

	private static void drawGeometry(Canvas canvas, SimpleShape<?, ?> shape, RectF box) {
		ShapeType type = shape.getShapeType();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boolean line = type == ShapeType.LINE || type == ShapeType.STRAIGHT_CONNECTOR_1;
		canvas.save();
		if (!line) {
			canvas.scale(shape.getFlipHorizontal() ? -1 : 1, shape.getFlipVertical() ? -1 : 1, box.centerX(), box.centerY());
		}
		Integer fill = shape.getFillStyle() == null ? null : argb(shape.getFillStyle().getPaint());
		if (fill != null && !line) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fill);
			drawOutline(canvas, type, box, paint);
		}
		Integer stroke = shape.getStrokeStyle() == null ? null : argb(shape.getStrokeStyle().getPaint());
		if (stroke != null) {
			double w = shape.getStrokeStyle().getLineWidth();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(stroke);
			paint.setStrokeWidth((float) (w > 0 ? w : 0.75));
			if (line) {
				boolean flipH = shape instanceof PlaceableShape && ((PlaceableShape<?, ?>) shape).getFlipHorizontal();
				boolean flipV = shape instanceof PlaceableShape && ((PlaceableShape<?, ?>) shape).getFlipVertical();
				canvas.drawLine(flipH ? box.right : box.left, flipV ? box.bottom : box.top,
						flipH ? box.left : box.right, flipV ? box.top : box.bottom, paint);
			} else {
				drawOutline(canvas, type, box, paint);
			}
		}
		canvas.restore();
	}

	private static void drawOutline(Canvas canvas, ShapeType type, RectF box, Paint paint) {
		if (type == ShapeType.ELLIPSE) {
			canvas.drawOval(box, paint);
		} else if (type == ShapeType.ROUND_RECT) {
			float r = Math.min(box.width(), box.height()) / 6f;
			canvas.drawRoundRect(box, r, r, paint);
		} else if (type == ShapeType.TRIANGLE) {
			android.graphics.Path p = new android.graphics.Path();
			p.moveTo(box.centerX(), box.top);
			p.lineTo(box.right, box.bottom);
			p.lineTo(box.left, box.bottom);
			p.close();
			canvas.drawPath(p, paint);
		} else {
			canvas.drawRect(box, paint);
		}
	}

	private static final int[] SERIES_COLORS = { 0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646 };

	/** A chart in its plainest form: bars (or lines) of each series over its categories, or a pie. */
	private static void drawChart(Canvas canvas, org.apache.poi.xddf.usermodel.chart.XDDFChart chart, RectF box) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(box, paint);
		java.util.List<org.apache.poi.xddf.usermodel.chart.XDDFChartData> all = chart.getChartSeries();
		if (all.isEmpty() || all.get(0).getSeriesCount() == 0) {
			return;
		}
		org.apache.poi.xddf.usermodel.chart.XDDFChartData data = all.get(0);
		int series = data.getSeriesCount();
		int points = data.getSeries(0).getValuesData().getPointCount();
		double max = 0;
		for (int s = 0; s < series; s++) {
			org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource<?> v = data.getSeries(s).getValuesData();
			for (int i = 0; i < v.getPointCount(); i++) {
				Number n = (Number) v.getPointAt(i);
				max = Math.max(max, n == null ? 0 : n.doubleValue());
			}
		}
		RectF plot = new RectF(box.left + box.width() * 0.1f, box.top + box.height() * 0.1f,
				box.right - box.width() * 0.05f, box.bottom - box.height() * 0.1f);
		if (data instanceof org.apache.poi.xddf.usermodel.chart.XDDFPieChartData) {
			org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource<?> v = data.getSeries(0).getValuesData();
			double sum = 0;
			for (int i = 0; i < points; i++) {
				Number n = (Number) v.getPointAt(i);
				sum += n == null ? 0 : n.doubleValue();
			}
			float size = Math.min(plot.width(), plot.height());
			RectF pie = new RectF(plot.centerX() - size / 2, plot.centerY() - size / 2, plot.centerX() + size / 2,
					plot.centerY() + size / 2);
			float start = -90;
			for (int i = 0; i < points && sum > 0; i++) {
				Number n = (Number) v.getPointAt(i);
				float sweep = (float) ((n == null ? 0 : n.doubleValue()) / sum * 360);
				paint.setColor(SERIES_COLORS[i % SERIES_COLORS.length]);
				canvas.drawArc(pie, start, sweep, true, paint);
				start += sweep;
			}
			return;
		}
		paint.setColor(0xFF808080);
		paint.setStrokeWidth(1);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		if (max <= 0 || points == 0) {
			return;
		}
		float slot = plot.width() / points;
		boolean line = data instanceof org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
		for (int s = 0; s < series; s++) {
			org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource<?> v = data.getSeries(s).getValuesData();
			paint.setColor(SERIES_COLORS[s % SERIES_COLORS.length]);
			paint.setStrokeWidth(2);
			float px = 0;
			float py = 0;
			for (int i = 0; i < v.getPointCount(); i++) {
				Number n = (Number) v.getPointAt(i);
				float h = (float) ((n == null ? 0 : n.doubleValue()) / max * plot.height());
				if (line) {
					float x = plot.left + slot * (i + 0.5f);
					float y = plot.bottom - h;
					if (i > 0) {
						canvas.drawLine(px, py, x, y, paint);
					}
					px = x;
					py = y;
				} else {
					float w = slot * 0.8f / series;
					float x = plot.left + slot * i + slot * 0.1f + w * s;
					canvas.drawRect(x, plot.bottom - h, x + w, plot.bottom, paint);
				}
			}
		}
	}

	private static void drawTable(Canvas canvas, TableShape<?, ?> table) {
		Rectangle2D anchor = table.getAnchor();
		double y = anchor.getY();
		for (int r = 0; r < table.getNumberOfRows(); r++) {
			double x = anchor.getX();
			double h = table.getRowHeight(r);
			for (int c = 0; c < table.getNumberOfColumns(); c++) {
				double w = table.getColumnWidth(c);
				TableCell<?, ?> cell = table.getCell(r, c);
				// a merged cell spans its columns and rows; the cells it covers draw nothing
				double sw = 0;
				double sh = 0;
				for (int i = c; cell != null && i < Math.min(c + cell.getGridSpan(), table.getNumberOfColumns()); i++) {
					sw += table.getColumnWidth(i);
				}
				for (int i = r; cell != null && i < Math.min(r + cell.getRowSpan(), table.getNumberOfRows()); i++) {
					sh += table.getRowHeight(i);
				}
				RectF box = new RectF((float) x, (float) y, (float) (x + sw), (float) (y + sh));
				if (cell != null && !cell.isMerged()) {
					drawGeometry(canvas, cell, box);
					Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
					grid.setStyle(Paint.Style.STROKE);
					grid.setColor(0xFF808080);
					canvas.drawRect(box, grid);
					drawText(canvas, cell, box);
				}
				x += w;
			}
			y += h;
		}
	}

	/** The paragraphs of a text shape laid out in its box: one layout each, with the length of its bullet or number label. */
	private static final class TextLayout {
		final java.util.List<StaticLayout> layouts = new java.util.ArrayList<StaticLayout>();
		final java.util.List<Integer> labels = new java.util.ArrayList<Integer>();
		float left;
		float top;
	}

	private static void drawText(Canvas canvas, TextShape<?, ?> shape, RectF box) {
		TextLayout t = layoutText(shape, box);
		float y = t.top;
		int i = 0;
		for (TextParagraph<?, ?, ?> para : shape.getTextParagraphs()) {
			StaticLayout layout = t.layouts.get(i++);
			canvas.save();
			canvas.translate(t.left + para.getIndentLevel() * 24, y);
			layout.draw(canvas);
			canvas.restore();
			y += layout.getHeight();
		}
	}

	/**
	 * Where the caret stands before the character at offset of the shape's text (paragraphs
	 * joined by line feeds), in slide points: a rectangle as high as its line and 0 wide; null
	 * when the shape has no paragraph.
	 */
	public static RectF caretRect(TextShape<?, ?> shape, int offset) {
		return locate(shape, offset, false);
	}

	/** The box of the line holding the character at offset, in slide points; null when the shape has no paragraph. */
	public static RectF lineRect(TextShape<?, ?> shape, int offset) {
		return locate(shape, offset, true);
	}

	/** The offset in the shape's text (paragraphs joined by line feeds) nearest to slide point x, y. */
	public static int offsetAt(TextShape<?, ?> shape, float x, float y) {
		RectF box = rect(((PlaceableShape<?, ?>) shape).getAnchor());
		TextLayout t = layoutText(shape, box);
		float top = t.top;
		int base = 0;
		int i = 0;
		for (TextParagraph<?, ?, ?> para : shape.getTextParagraphs()) {
			StaticLayout layout = t.layouts.get(i);
			int label = t.labels.get(i);
			int length = layout.getText().length() - label;
			i++;
			if (y < top + layout.getHeight() || i == t.layouts.size()) {
				int line = layout.getLineForVertical(Math.round(y - top));
				int at = layout.getOffsetForHorizontal(line, x - t.left - para.getIndentLevel() * 24);
				return base + Math.max(0, Math.min(length, at - label));
			}
			base += length + 1;
			top += layout.getHeight();
		}
		return 0;
	}

	private static RectF locate(TextShape<?, ?> shape, int offset, boolean wholeLine) {
		RectF box = rect(((PlaceableShape<?, ?>) shape).getAnchor());
		TextLayout t = layoutText(shape, box);
		float y = t.top;
		int i = 0;
		for (TextParagraph<?, ?, ?> para : shape.getTextParagraphs()) {
			StaticLayout layout = t.layouts.get(i);
			int length = layout.getText().length() - t.labels.get(i);
			i++;
			if (offset <= length || i == t.layouts.size()) {
				int at = t.labels.get(i - 1) + Math.max(0, Math.min(offset, length));
				int line = layout.getLineForOffset(at);
				float x0 = t.left + para.getIndentLevel() * 24;
				if (wholeLine) {
					return new RectF(x0 + layout.getLineLeft(line), y + layout.getLineTop(line),
							x0 + layout.getLineRight(line), y + layout.getLineBottom(line));
				}
				float x = x0 + layout.getPrimaryHorizontal(at);
				return new RectF(x, y + layout.getLineTop(line), x, y + layout.getLineBottom(line));
			}
			offset -= length + 1;
			y += layout.getHeight();
		}
		return null;
	}

	private static TextLayout layoutText(TextShape<?, ?> shape, RectF box) {
		TextLayout t = new TextLayout();
		float left = box.left + (float) shape.getInsets().left;
		float width = Math.max(1f, box.width() - (float) (shape.getInsets().left + shape.getInsets().right));
		float y = box.top + (float) shape.getInsets().top;
		java.util.List<StaticLayout> layouts = t.layouts;
		float total = 0;
		int[] numbers = new int[9];
		int numberLevel = -1;
		for (TextParagraph<?, ?, ?> para : shape.getTextParagraphs()) {
			android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder();
			float size = 18f;
			if (para instanceof org.apache.poi.xslf.usermodel.XSLFTextParagraph
					&& ((org.apache.poi.xslf.usermodel.XSLFTextParagraph) para).isBullet()
					&& ((org.apache.poi.xslf.usermodel.XSLFTextParagraph) para).getText().length() > 0) {
				org.apache.poi.xslf.usermodel.XSLFTextParagraph xp = (org.apache.poi.xslf.usermodel.XSLFTextParagraph) para;
				if (xp.getAutoNumberingScheme() != null) {
					int level = xp.getIndentLevel();
					if (level != numberLevel) {
						numberLevel = level;
						java.util.Arrays.fill(numbers, level + 1, numbers.length, 0);
					}
					Integer start = xp.getAutoNumberingStartAt();
					numbers[level] = numbers[level] == 0 ? (start == null ? 1 : start) : numbers[level] + 1;
					StringBuffer label = new StringBuffer();
					AutoNumberFormatter.formatNumber(numbers[level],
							AutoNumberScheme.valueOf(xp.getAutoNumberingScheme().name()), label);
					text.append(label).append(' ');
				} else {
					String bullet = para.getBulletStyle() == null ? null : para.getBulletStyle().getBulletCharacter();
					text.append(bullet == null ? "\u2022" : bullet).append(' ');
				}
			} else {
				java.util.Arrays.fill(numbers, 0);
			}
			t.labels.add(text.length());
			for (TextRun run : para.getTextRuns()) {
				String raw = run.getRawText();
				if (raw == null) {
					continue;
				}
				int start = text.length();
				text.append(raw.replace('\u000b', '\n'));
				int end = text.length();
				if (end == start) {
					continue;
				}
				Double fs = run.getFontSize();
				if (fs != null) {
					size = fs.floatValue();
				}
				text.setSpan(new android.text.style.AbsoluteSizeSpan(Math.round(fs == null ? 18f : fs.floatValue())),
						start, end, 0);
				Integer color = argb(run.getFontColor());
				if (color != null) {
					text.setSpan(new android.text.style.ForegroundColorSpan(color), start, end, 0);
				}
				int style = (run.isBold() ? Typeface.BOLD : 0) | (run.isItalic() ? Typeface.ITALIC : 0);
				if (style != 0) {
					text.setSpan(new android.text.style.StyleSpan(style), start, end, 0);
				}
				if (run.isUnderlined()) {
					text.setSpan(new android.text.style.UnderlineSpan(), start, end, 0);
				}
				if (run.isStrikethrough()) {
					text.setSpan(new android.text.style.StrikethroughSpan(), start, end, 0);
				}
			}
			TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(size);
			paint.setColor(0xFF000000);
			Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
			if (para.getTextAlign() == TextParagraph.TextAlign.CENTER) {
				align = Layout.Alignment.ALIGN_CENTER;
			} else if (para.getTextAlign() == TextParagraph.TextAlign.RIGHT) {
				align = Layout.Alignment.ALIGN_OPPOSITE;
			}
			int indent = para.getIndentLevel() * 24;
			StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
					Math.max(1, Math.round(width) - indent)).setAlignment(align).build();
			layouts.add(layout);
			total += layout.getHeight();
		}
		if (shape.getVerticalAlignment() == org.apache.poi.sl.usermodel.VerticalAlignment.MIDDLE) {
			y = box.top + (box.height() - total) / 2;
		} else if (shape.getVerticalAlignment() == org.apache.poi.sl.usermodel.VerticalAlignment.BOTTOM) {
			y = box.bottom - (float) shape.getInsets().bottom - total;
		}
		t.left = left;
		t.top = y;
		return t;
	}
}
