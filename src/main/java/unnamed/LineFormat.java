/*
 * Holds an outline's fill, width, line and dash styles and arrow heads; a solid colour is kept as
 * a FontRef fill, so getColor can read a colour back only from such a fill.
 */
package unnamed;

/** An outline of the layout model: its fill (a colour, or none), width and dash. */
public class LineFormat {
	/** No outline. */
	public static final LineFormat NONE = new LineFormat(DefaultColors.NO_FILL, 0f);

	private DefaultColors fill;
	private float width;
	private LineStyle lineStyle = LineStyle.LineStyle_Solid;
	private LineStyle dashStyle = LineStyle.LineStyle_Solid;

	public LineFormat() {
		// The no-argument form gives a 1-point outline in the default colour.
		this(ColorValue.getDefault(), 1.0f);
	}

	public LineFormat(DefaultColors fill, float width) {
		this.fill = fill;
		this.width = width;
	}

	public LineFormat(ColorValue color, float width) {
		this(new FontRef(color), width);
	}

	public final float getWidth() {
		return width;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final DefaultColors getFill() {
		return fill;
	}

	/** The outline's colour; none when it has no solid fill. */
	public final ColorValue getColor() {
		// Any other fill, such as NO_FILL, reports ColorValue.none().
		return fill instanceof FontRef ? ((FontRef) fill).getColor() : ColorValue.none();
	}

	public final void setColor(ColorValue color) {
		fill = new FontRef(color);
	}

	public final LineStyle getLineStyle() {
		return lineStyle;
	}

	public final void setLineStyle(LineStyle style) {
		lineStyle = style;
		// Choosing no line also drops the fill, so getColor then gives none; any other style
		// leaves the fill as it was.
		if (style == LineStyle.LineStyle_None) fill = DefaultColors.NO_FILL;
	}

	public final void setDashStyle(LineStyle style) {
		dashStyle = style;
	}
	private ArrowHead headEnd;

	public final void setHeadEnd(ArrowHead v) {
		headEnd = v;
	}
	private ArrowHead tailEnd;

	public final void setTailEnd(ArrowHead v) {
		tailEnd = v;
	}
}
