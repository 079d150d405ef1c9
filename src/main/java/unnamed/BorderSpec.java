package unnamed;

/**
 * A border line: width in points, style (0 none, 1 single, 3 double, ...), colour (ARGB), the
 * space to the text in points, and whether it is shadowed or drawn as a frame.
 */
public class BorderSpec {
    protected float width;
    protected int style;
    protected int color;
    protected float spacing;
    protected boolean shadow;
    protected boolean frame;

    /** A single line of half a point in color. */
    public BorderSpec(int color) {
        this(0.5F, 1, color);
    }

    public BorderSpec(float width, int style, int color) {
        this.width = width;
        this.style = style;
        this.color = color;
    }

    public static BorderSpec create(float width, int style, int color) {
        return new BorderSpec(width, style, color);
    }

    public final float getWidth() {
        return width;
    }

    public final float getLineWidth() {
        return width;
    }

    public final int getLineStyle() {
        return style;
    }

    public final int getStyle() {
        return style;
    }

    public final int getColor() {
        return color;
    }

    public final float getSpacing() {
        return spacing;
    }

    public final boolean isShadow() {
        return shadow;
    }

    public final boolean isFrame() {
        return frame;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BorderSpec)) {
            return false;
        }
        BorderSpec b = (BorderSpec) o;
        return width == b.width && style == b.style && color == b.color && spacing == b.spacing && shadow == b.shadow
                && frame == b.frame;
    }

    @Override
    public int hashCode() {
        return (Float.floatToIntBits(width) * 31 + style) * 31 + color;
    }
}
