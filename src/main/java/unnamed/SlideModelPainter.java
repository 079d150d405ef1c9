package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Draws a slide of the engine's layout model (SlideModelReader) on an Android canvas that is in
 * slide points, in its plainest working form: the background, the master's and layout's own
 * shapes, then the slide's shapes and groups: geometry (rectangles, ellipses, rounded rectangles,
 * triangles, lines), solid, gradient (top to bottom) or picture fill, outline, rotation and flips, pictures, and text
 * wrapped in the shape's box with size, colour, bold, italic, underline, alignment and bullets or
 * numbers (what a run or paragraph leaves out comes from the master's text styles). A custom geometry
 * is drawn from its first path.
 */
final class SlideModelPainter {
	/** EMU in a point. */
	private static final float EMU = 12700f;
	/** Text size when neither the run, its paragraph's end mark nor the styles give one. */
	private static final float DEFAULT_SIZE = 18f;

	private SlideModelPainter() {
	}

	/** Draws the slide on a canvas in slide points, the page being width by height points. */
	static void draw(Canvas canvas, Slide slide, float width, float height) {
		Integer background = argb(slide.getFill());
		Bitmap picture = bitmapOf(slide.getFill());
		if (background != null) {
			canvas.drawColor(background);
		} else if (picture != null) {
			canvas.drawBitmap(picture, null, new RectF(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		Slide layout = slide.getLayout();
		Slide master = layout == null ? null : layout.getLayout();
		if (slide.isShowMasterShapes()) {
			if (master != null && layout.isShowMasterShapes()) {
				drawChildren(canvas, master, slide, true);
			}
			if (layout != null) {
				drawChildren(canvas, layout, slide, true);
			}
		}
		drawChildren(canvas, slide, slide, false);
	}

	/** The shapes under a node; of a layout or master only those that are no placeholder. */
	private static void drawChildren(Canvas canvas, ModelNode parent, Slide slide, boolean ownOnly) {
		for (ModelNode n = parent.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof TransformFormat) {
				canvas.save();
				canvas.translate(n.getX() / EMU, n.getY() / EMU);
				drawChildren(canvas, n, slide, false);
				canvas.restore();
			} else if (n instanceof ShapeAdapter && !(ownOnly && ((ShapeAdapter) n).getIdentity() != null)) {
				drawShape(canvas, (ShapeAdapter) n, slide);
			}
		}
	}

	/** A solid fill's colour (a gradient's first stop); null for none. */
	static Integer argb(DefaultColors fill) {
		ColorValue c = null;
		if (fill instanceof FontRef) {
			c = ((FontRef) fill).getColor();
		} else if (fill instanceof GradientFill && ((GradientFill) fill).getStops() != null
				&& !((GradientFill) fill).getStops().getStops().isEmpty()) {
			c = ((GradientFill) fill).getStops().getStops().get(0).getColor();
		}
		return c == null ? null : c.getValue();
	}

	/** A gradient fill's stops from the box's top to its bottom (its direction is not read); null for one stop or none. */
	private static android.graphics.Shader gradientOf(DefaultColors fill, RectF box) {
		if (!(fill instanceof GradientFill) || ((GradientFill) fill).getStops() == null) return null;
		java.util.List<GradientStop> stops = ((GradientFill) fill).getStops().getStops();
		if (stops.size() < 2) return null;
		int[] colors = new int[stops.size()];
		float[] positions = new float[stops.size()];
		for (int i = 0; i < colors.length; i++) {
			ColorValue c = stops.get(i).getColor();
			colors[i] = c == null ? 0 : c.getValue();
			positions[i] = Math.max(i == 0 ? 0 : positions[i - 1], Math.min(1, stops.get(i).getPosition()));
		}
		return new android.graphics.LinearGradient(box.left, box.top, box.left, box.bottom, colors, positions,
				android.graphics.Shader.TileMode.CLAMP);
	}

	/** The picture of a picture fill, or null. */
	private static Bitmap bitmapOf(DefaultColors fill) {
		ImageFill image = fill instanceof ImageFill ? (ImageFill) fill : null;
		return image == null || image.getData() == null ? null : BitmapFactory.decodeFile(image.getData().getPath());
	}

	private static void drawShape(Canvas canvas, ShapeAdapter shape, Slide slide) {
		if (shape.getWidth() < 0 || shape.getHeight() < 0) {
			return;
		}
		RectF box = new RectF(shape.getX() / EMU, shape.getY() / EMU, shape.getRight() / EMU, shape.getBottom() / EMU);
		canvas.save();
		if (shape.getRotation() != Integer.MIN_VALUE && shape.getRotation() != 0) {
			canvas.rotate(shape.getRotation() / 60000f, box.centerX(), box.centerY());
		}
		String type = shape.getGeometry() == null || shape.getGeometry().getType() == null ? "rect"
				: shape.getGeometry().getType().getName();
		Bitmap picture = bitmapOf(shape instanceof PictureNode ? ((PictureNode) shape).getBlipFill() : shape.getFill());
		if (shape instanceof PictureNode || picture != null) {
			if (picture != null) {
				canvas.drawBitmap(picture, null, box, new Paint(Paint.FILTER_BITMAP_FLAG));
			}
		} else {
			boolean line = "line".equals(type) || type.startsWith("straightConnector");
			canvas.save();
			if (!line) {
				canvas.scale(shape.getFlipH() == 1 ? -1 : 1, shape.getFlipV() == 1 ? -1 : 1, box.centerX(), box.centerY());
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Integer fill = line ? null : argb(shape.getFill());
			if (fill != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(fill);
				paint.setShader(gradientOf(shape.getFill(), box));
				drawOutline(canvas, shape.getGeometry(), type, box, paint);
				paint.setShader(null);
			}
			LineFormat outline = shape.getLine();
			Integer stroke = outline == null || outline.getLineStyle() == LineStyle.LineStyle_None ? null
					: argb(outline.getFill());
			if (stroke != null) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(stroke);
				paint.setStrokeWidth(Math.max(0.75f, outline.getWidth() / EMU));
				if (line) {
					boolean flipH = shape.getFlipH() == 1;
					boolean flipV = shape.getFlipV() == 1;
					canvas.drawLine(flipH ? box.right : box.left, flipV ? box.bottom : box.top,
							flipH ? box.left : box.right, flipV ? box.top : box.bottom, paint);
				} else {
					drawOutline(canvas, shape.getGeometry(), type, box, paint);
				}
			}
			canvas.restore();
		}
		for (ModelNode n = shape.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof TextBodyProperties && box.width() > 0) {
				drawText(canvas, shape, (TextBodyProperties) n, box, slide);
			}
		}
		canvas.restore();
	}

	/** A custom geometry's first path in the box (its path space scaled to it); null when it has none. */
	private static Path pathOf(CustomGeometry geometry, RectF box) {
		short[] commands = geometry.getCommands();
		java.util.List<Integer> points = geometry.getPoints();
		if (commands == null || points == null || commands.length == 0) return null;
		BoundsBox size = geometry.getPathSize();
		float sx = size != null && size.getWidth() > 0 ? box.width() / size.getWidth() : 1 / EMU;
		float sy = size != null && size.getHeight() > 0 ? box.height() / size.getHeight() : 1 / EMU;
		Path path = new Path();
		int p = 0;
		for (short command : commands) {
			int need = command == 64 || command == 0 ? 2 : command == 169 ? 4 : command == 32 ? 6 : 0;
			if (p + need > points.size()) break;
			float[] v = new float[need];
			for (int i = 0; i < need; i++) {
				v[i] = (i % 2 == 0 ? box.left + points.get(p + i) * sx : box.top + points.get(p + i) * sy);
			}
			p += need;
			if (command == 64) path.moveTo(v[0], v[1]);
			else if (command == 0) path.lineTo(v[0], v[1]);
			else if (command == 169) path.quadTo(v[0], v[1], v[2], v[3]);
			else if (command == 32) path.cubicTo(v[0], v[1], v[2], v[3], v[4], v[5]);
			else if (command == 96) path.close();
		}
		return path;
	}

	private static void drawOutline(Canvas canvas, Geometry geometry, String type, RectF box, Paint paint) {
		Path custom = geometry instanceof CustomGeometry ? pathOf((CustomGeometry) geometry, box) : null;
		if (custom != null) {
			canvas.drawPath(custom, paint);
		} else if ("ellipse".equals(type)) {
			canvas.drawOval(box, paint);
		} else if ("roundRect".equals(type)) {
			float r = Math.min(box.width(), box.height()) / 6f;
			canvas.drawRoundRect(box, r, r, paint);
		} else if ("triangle".equals(type)) {
			Path p = new Path();
			p.moveTo(box.centerX(), box.top);
			p.lineTo(box.right, box.bottom);
			p.lineTo(box.left, box.bottom);
			p.close();
			canvas.drawPath(p, paint);
		} else {
			canvas.drawRect(box, paint);
		}
	}

	/** The text body of the placeholder a shape inherits from, or null. */
	private static TextBodyProperties inheritedBody(ShapeAdapter shape) {
		for (ShapeAdapter s = shape.getLayoutSource(); s != null; s = s.getLayoutSource()) {
			for (ModelNode n = s.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof TextBodyProperties) return (TextBodyProperties) n;
			}
		}
		return null;
	}

	/** The first size a placeholder's inherited text gives (hundredths of a point), or 0. */
	private static int inheritedSize(ShapeAdapter shape) {
		for (ShapeAdapter s = shape.getLayoutSource(); s != null; s = s.getLayoutSource()) {
			for (ModelNode b = s.getChildren().getFirstChild(); b != null; b = b.getNextSibling()) {
				for (ModelNode p = b.getChildren().getFirstChild(); p != null; p = p.getNextSibling()) {
					for (ModelNode r = p.getChildren().getFirstChild(); r != null; r = r.getNextSibling()) {
						if (r instanceof GlyphRun && ((GlyphRun) r).getFontSize() > 0) return ((GlyphRun) r).getFontSize();
					}
					if (p instanceof ParagraphNode && ((ParagraphNode) p).getEndSize() > 0) return ((ParagraphNode) p).getEndSize();
				}
			}
		}
		return 0;
	}

	/**
	 * The master's text style a shape's paragraphs take what they lack from: the title, body or
	 * other style of its placeholder kind, the presentation's default style for a shape that is
	 * no placeholder; null when the slide has no master or default text style read.
	 */
	private static StyleNode styleOf(ShapeAdapter shape, Slide slide) {
		Slide master = slide.getLayout() == null ? null : slide.getLayout().getLayout();
		if (!(master instanceof LayoutSlide)) return null;
		LayoutSlide m = (LayoutSlide) master;
		// every style falls back to the default one: without it (no p:defaultTextStyle read) none is used
		if (m.getDefaultTextStyle().getBaseProp() == null) return null;
		if (shape.getIdentity() == null) return m.getDefaultTextStyle();
		switch (shape.getIdentity().getStyleLevel()) {
			case TITLE_STYLE:
				return m.getTextStyles().getTitleStyle();
			case BODY_STYLE:
				return m.getTextStyles().getBodyStyle();
			default:
				return m.getTextStyles().getOtherStyle();
		}
	}

	/** The bullet a style gives a level: its own, else its parent style's; null when none says. */
	private static BulletChars bulletOf(StyleNode style, int level) {
		for (StyleNode n = style; n != null; n = n.getParent()) {
			StyleRun run = n.getPropByIndex(level);
			if (run != null && run.getFillEffects() != BulletChars.UNSET) return run.getFillEffects();
		}
		return null;
	}

	private static void drawText(Canvas canvas, ShapeAdapter shape, TextBodyProperties body, RectF box, Slide slide) {
		float left = box.left + body.getLeftInset() / EMU;
		float width = Math.max(1f, box.width() - (body.getLeftInset() + body.getRightInset()) / EMU);
		int inherited = inheritedSize(shape);
		int textColor = slide.getColorMap().text1;
		java.util.List<StaticLayout> layouts = new java.util.ArrayList<StaticLayout>();
		float total = 0;
		int[] numbers = new int[9];
		int numberLevel = -1;
		for (ModelNode n = body.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof ParagraphNode)) continue;
			ParagraphNode para = (ParagraphNode) n;
			SpannableStringBuilder text = new SpannableStringBuilder();
			StyleNode style = styleOf(shape, slide);
			int level = Math.min(8, para.getLevel());
			boolean styled = style != null && style.getPropByIndex(level) != null;
			float styleSize = styled ? style.resolveStyle(level).getFontSize() / 100f : DEFAULT_SIZE;
			boolean styleBold = styled && style.resolveStyle(level).isBold();
			TextAlignment alignment = para.getAlignment() != null ? para.getAlignment()
					: styled ? style.getPropByIndex(level).getAlignment() : null;
			float fit = body.getFontScale() / 100000f;
			float size = fit * (para.getEndSize() > 0 ? para.getEndSize() / 100f : inherited > 0 ? inherited / 100f : styleSize);
			boolean sized = false;
			for (ModelNode r = para.getChildren().getFirstChild(); r != null; r = r.getNextSibling()) {
				if (!(r instanceof GlyphRun)) continue;
				GlyphRun run = (GlyphRun) r;
				int start = text.length();
				text.append(run.getText().replace('\u000b', '\n'));
				int end = text.length();
				if (end == start) continue;
				float runSize = fit * (run.getFontSize() > 0 ? run.getFontSize() / 100f : inherited > 0 ? inherited / 100f : styleSize);
				if (!sized) {
					size = runSize;
					sized = true;
				}
				text.setSpan(new android.text.style.AbsoluteSizeSpan(Math.round(runSize)), start, end, 0);
				Integer color = argb(run.getFillColor());
				text.setSpan(new android.text.style.ForegroundColorSpan(color == null ? textColor : color), start, end, 0);
				boolean bold = run.getBold() != null ? run.getBold() : styleBold;
				int face = (bold ? Typeface.BOLD : 0) | (run.getItalic() == FontSlant.ITALIC ? Typeface.ITALIC : 0);
				if (face != 0) {
					text.setSpan(new android.text.style.StyleSpan(face), start, end, 0);
				}
				if (run.getUnderline() != UnderlineStyle.none) {
					text.setSpan(new android.text.style.UnderlineSpan(), start, end, 0);
				}
			}
			BulletChars bullet = para.getBullet() != null ? para.getBullet() : styled ? bulletOf(style, level) : null;
			if (bullet != null && text.length() > 0 && bullet.getType() == TextBulletType.TextBulletType_buAutoNum) {
				if (level != numberLevel) {
					numberLevel = level;
					java.util.Arrays.fill(numbers, level + 1, numbers.length, 0);
				}
				StringBuffer label = new StringBuffer();
				AutoNumberFormatter.formatNumber(++numbers[level], bullet.getAutoNumType(), label);
				text.insert(0, label.append(' '));
			} else {
				java.util.Arrays.fill(numbers, 0);
				if (bullet != null && text.length() > 0 && bullet.getType() == TextBulletType.TextBulletType_buChar
						&& bullet.getCharacter() != null) {
					text.insert(0, bullet.getCharacter() + " ");
				}
			}
			TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(size);
			paint.setColor(textColor);
			Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
			if (alignment == TextAlignment.CTR) {
				align = Layout.Alignment.ALIGN_CENTER;
			} else if (alignment == TextAlignment.R) {
				align = Layout.Alignment.ALIGN_OPPOSITE;
			}
			int indent = para.getLevel() * 24;
			int wrap = body.isWrapped() ? Math.max(1, Math.round(width) - indent) : Math.max(1, Math.round(
					StaticLayout.getDesiredWidth(text, paint)) + 1);
			StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, wrap).setAlignment(align).build();
			layouts.add(layout);
			total += layout.getHeight();
		}
		VerticalAlignment anchor = body.getAnchor();
		if (anchor == null) {
			TextBodyProperties from = inheritedBody(shape);
			anchor = from == null ? null : from.getAnchor();
		}
		float y = box.top + body.getTopInset() / EMU;
		if (anchor == VerticalAlignment.CTR) {
			y = box.top + (box.height() - total) / 2;
		} else if (anchor == VerticalAlignment.B) {
			y = box.bottom - body.getBottomInset() / EMU - total;
		}
		int i = 0;
		for (ModelNode n = body.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof ParagraphNode)) continue;
			StaticLayout layout = layouts.get(i++);
			canvas.save();
			canvas.translate(left + ((ParagraphNode) n).getLevel() * 24, y);
			layout.draw(canvas);
			canvas.restore();
			y += layout.getHeight();
		}
	}
}
