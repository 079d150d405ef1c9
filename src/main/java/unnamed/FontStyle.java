/*
 * Holds a font name and size, and also draws a sheet's shape layers on an Android canvas. Anchors
 * are turned into pixel boxes from the grid's column and row edges. Pictures, charts, groups,
 * plain shapes and comment boxes are then painted into those boxes. Temporary Rects come from a
 * shared list: obtainRect takes one and recycleRect returns it, so the draw methods pair the two
 * calls.
 */
package unnamed;

/** A font of the native document: its typeface and size. */
public class FontStyle {
	private String fontName;

	public final String getFontName() {
		return fontName;
	}

	public final void setFontName(String v) {
		fontName = v;
	}
	private int size;

	public final int getSize() {
		return size;
	}

	public final void setSize(int v) {
		size = v;
	}

	// --- the grid's shape layers (GridLayer.cellStyles): where sheet shapes and comments stand, and their drawing ---
	private final java.util.ArrayList<android.graphics.Rect> rects = new java.util.ArrayList<android.graphics.Rect>();

	public final android.graphics.Rect obtainRect(int left, int top, int right, int bottom) {
		// The most recently recycled Rect is reused when one is available, otherwise a new one is
		// made. A Rect recycled while still in use would be overwritten by the next obtain.
		android.graphics.Rect r = rects.isEmpty() ? new android.graphics.Rect() : rects.remove(rects.size() - 1);
		r.set(left, top, right, bottom);
		return r;
	}

	public final void recycleRect(android.graphics.Rect r) {
		rects.add(r);
	}

	public final android.graphics.Rect obtainBounds(ShapeAnchor anchor, GridMetrics metrics) {
		// The result comes from the pool, so the caller should hand it back with recycleRect when
		// done.
		android.graphics.Rect r = obtainRect(0, 0, 0, 0);
		computeBounds(anchor, metrics, r);
		return r;
	}

	/** The anchor's box on the canvas: its corner cells' edges plus the offsets inside them. */
	public static void computeBounds(ShapeAnchor a, GridMetrics m, android.graphics.Rect out) {
		// Left and right come from the anchor's columns and top and bottom from its rows, each as
		// a cell edge plus an offset.
		out.set(edge(m, a.firstColumn, a.dx1, a.fractional, true), edge(m, a.firstRow, a.dy1, a.fractional, false),
				edge(m, a.lastColumn, a.dx2, a.fractional, true), edge(m, a.lastRow, a.dy2, a.fractional, false));
	}

	private static int edge(GridMetrics m, int index, float offset, boolean fractional, boolean column) {
		int start = column ? m.columnLeft(index) : m.rowTop(index);
		int size = column ? m.columnWidth(index) : m.rowHeight(index);
		// A fractional offset is a share of the cell, capped at 1; any other offset is zoom-scaled
		// and capped at the cell size. For a column starting at 100 and 40 px wide, a fraction of
		// 0.5 gives 120, and a scaled offset of 60 is clamped to 140.
		return start + Math.round(fractional ? Math.min(1f, offset) * size : Math.min(size, m.zoom.scaleFor(offset)));
	}

	/** A sheet shape's box in unscrolled view pixels (GridNavigator scrolls it into view). */
	public static void measure(ChangeSet out, Shape shape, GridMetrics m) {
		android.graphics.Rect r = new android.graphics.Rect();
		// A null shape or a non-ShapeAnchor anchor leaves r at zero, so out holds only the scroll
		// offsets.
		if (shape != null && shape.getAnchor() instanceof ShapeAnchor) computeBounds((ShapeAnchor) shape.getAnchor(), m, r);
		out.set(r.left + m.scrollX, r.top + m.scrollY, r.right + m.scrollX, r.bottom + m.scrollY);
	}

	public static boolean isPictureType(int type) {
		return type == Shape.TYPE_PICTURE;
	}

	private static float px(GridMetrics m, float points) {
		// The shared converter is used when present; otherwise points are scaled by the grid's
		// zoom.
		PixelConverter c = RenderCache.shared().getConverter();
		return c != null ? c.toPixels(points) : m.zoom.scaleFor(points);
	}

	public final void drawPicture(android.graphics.Canvas canvas, Shape shape, android.graphics.Rect rect, android.graphics.Paint paint) {
		// The picture is decoded once and cached on the shape. If decoding yields null, it is
		// tried again on the next draw and nothing is painted.
		if (shape.bitmap == null && shape.pictureData != null) {
			shape.bitmap = android.graphics.BitmapFactory.decodeByteArray(shape.pictureData, 0, shape.pictureData.length);
		}
		if (shape.bitmap != null) {
			paint.setFilterBitmap(true);
			// A null source rectangle scales the whole bitmap into rect.
			canvas.drawBitmap(shape.bitmap, null, rect, paint);
		}
	}

	/** A chart frame: the chart's series read from their cells, drawn in the frame. */
	public final void drawChart(android.graphics.Canvas canvas, android.graphics.Paint paint, Shape shape, android.graphics.Rect rect, GridMetrics metrics) {
		// The shape must be a TextShape holding a chart, or this cast throws.
		Chart chart = ((TextShape) shape).getChart();
		new ChartRenderer().draw(canvas, paint, chart.readAll(), rect.left, rect.top, rect.width(), rect.height());
		// A 1 px gray frame is drawn over the chart, and the paint is left in stroke style.
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(android.graphics.Color.GRAY);
		canvas.drawRect(rect, paint);
	}

	/** A group: each child in its part of the group's box (updateChildBounds). */
	public final void drawGroup(android.graphics.Canvas canvas, android.graphics.Paint paint, GroupShape group, android.graphics.Rect rect, GridMetrics metrics) {
		// The loop stops at the shorter of the two lists, so a child without a part entry is not
		// drawn.
		for (int i = 0; i < group.children.size() && i < group.childParts.size(); i++) {
			Shape child = group.children.get(i);
			float[] f = group.childParts.get(i);
			// Each part holds fractions of the group box as left, top, right, bottom. For example,
			// {0.5, 0, 1, 0.5} in a box at (100, 200) that is 80 by 40 gives (140, 200, 180, 220).
			android.graphics.Rect r = obtainRect(rect.left + Math.round(f[0] * rect.width()), rect.top + Math.round(f[1] * rect.height()),
					rect.left + Math.round(f[2] * rect.width()), rect.top + Math.round(f[3] * rect.height()));
			// The paint is reset so the previous child's style, colour or path effect does not
			// carry over.
			paint.reset();
			if (isPictureType(child.getType())) {
				drawPicture(canvas, child, r, paint);
			} else if (child instanceof GroupShape) {
				// A nested group recomputes its bounds before it is drawn recursively into its
				// part.
				child.updateGroupBounds();
				child.updateChildBounds();
				drawGroup(canvas, paint, (GroupShape) child, r, metrics);
			} else {
				drawShape(canvas, paint, child, r, metrics, false);
			}
			recycleRect(r);
		}
	}

	/** A rectangle, oval or line in its fill and outline, with its text; a dashed frame while it is edited. */
	public final void drawShape(android.graphics.Canvas canvas, android.graphics.Paint paint, Shape shape, android.graphics.Rect rect, GridMetrics metrics, boolean editing) {
		int type = shape.getType();
		paint.setAntiAlias(true);
		android.graphics.RectF box = new android.graphics.RectF(rect);
		// Lines get no fill, and a fill colour of 0 means no fill.
		if (shape.fillColor != 0 && type != Shape.TYPE_LINE) {
			paint.setStyle(android.graphics.Paint.Style.FILL);
			paint.setColor(shape.fillColor);
			if (type == Shape.TYPE_OVAL) canvas.drawOval(box, paint);
			else canvas.drawRect(box, paint);
		}
		if (shape.lineColor != 0) {
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			// The outline is 0.75 points wide but never less than 1 px.
			paint.setStrokeWidth(Math.max(1f, px(metrics, 0.75f)));
			paint.setColor(shape.lineColor);
			// A line runs from the box's top-left corner to its bottom-right corner.
			if (type == Shape.TYPE_LINE) canvas.drawLine(box.left, box.top, box.right, box.bottom, paint);
			else if (type == Shape.TYPE_OVAL) canvas.drawOval(box, paint);
			else canvas.drawRect(box, paint);
		}
		if (shape.text != null && shape.text.length() > 0 && rect.width() > 4) {
			// The text is 11 pt with 4 pt padding. It is black on a white or absent fill and white
			// otherwise, so 0xffffffff gives black and 0xff000080 gives white.
			drawText(canvas, shape.text, rect, px(metrics, 11), (shape.fillColor & 0xffffff) == 0xffffff || shape.fillColor == 0 ? android.graphics.Color.BLACK : android.graphics.Color.WHITE, px(metrics, 4));
		}
		if (editing) {
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(0xff808080);
			// Dashes and gaps are 4 px each; the effect is cleared afterwards so later strokes are
			// solid.
			paint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 4, 4 }, 0));
			canvas.drawRect(box, paint);
			paint.setPathEffect(null);
		}
	}

	private static void drawText(android.graphics.Canvas canvas, String text, android.graphics.Rect rect, float size, int color, float pad) {
		android.text.TextPaint tp = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		tp.setTextSize(size);
		tp.setColor(color);
		// Padding is taken off both sides, with a minimum of 1 so StaticLayout always gets a
		// positive width.
		int width = Math.max(1, Math.round(rect.width() - 2 * pad));
		android.text.StaticLayout layout = new android.text.StaticLayout(text, tp, width, android.text.Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		canvas.save();
		// Text is clipped to rect, and restore undoes both the clip and the translation.
		canvas.clipRect(rect);
		canvas.translate(rect.left + pad, rect.top + pad);
		layout.draw(canvas);
		canvas.restore();
	}

	/**
	 * A comment's box beside its cell (column, row): a pale yellow box to the right of the cell's
	 * top-right corner, joined to it by a line, holding the author and the text.
	 */
	public final void drawNote(android.graphics.Canvas canvas, android.graphics.Paint paint, NoteShape note, GridMetrics metrics, ViewContext context, int column, int row, boolean visible) {
		// x is the cell's right edge, taken as the next column's left edge, and y is the cell's
		// top.
		float x = metrics.columnLeft(column + 1), y = metrics.rowTop(row);
		// The box sits 12 pt to the right of the corner and 6 pt above it, and is 108 by 60 pt.
		float left = x + px(metrics, 12), top = y - px(metrics, 6);
		android.graphics.Rect box = obtainRect(Math.round(left), Math.round(top), Math.round(left + px(metrics, 108)), Math.round(top + px(metrics, 60)));
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(android.graphics.Color.BLACK);
		paint.setStrokeWidth(1);
		// A connector runs from the cell's top-right corner to the box's top-left corner.
		canvas.drawLine(x, y, box.left, box.top, paint);
		paint.setStyle(android.graphics.Paint.Style.FILL);
		paint.setColor(0xffffffe1);
		canvas.drawRect(box, paint);
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		paint.setColor(android.graphics.Color.BLACK);
		canvas.drawRect(box, paint);
		String author = note.getAuthor();
		// A non-empty author is shown first, followed by a colon and a line break; otherwise only
		// the text is shown.
		drawText(canvas, author == null || author.length() == 0 ? note.getText() : author + ":\n" + note.getText(), box, px(metrics, 9), android.graphics.Color.BLACK, px(metrics, 3));
		recycleRect(box);
	}
}
