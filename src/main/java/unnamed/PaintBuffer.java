package unnamed;

/**
 * A shape's line (stroke) properties as the VML writers write them: visibility, arrows, dash,
 * caps and joins, fill, colours, opacity and width in points. Defaults are VML's.
 */
public class PaintBuffer {
    private boolean visible = true;
    private ArrowHead startArrow;
    private ArrowHead endArrow;
    private int dashType;
    private float[] dashArray;
    private int endCap = 1;
    private int type;
    private FillFormat fill;
    private int joinStyle = 2;
    private int lineStyle;
    private boolean insetPen;
    private int color;
    private float opacity = 1.0f;
    private int color2 = 0xffffff;
    private float width = 0.75f;
    private boolean forceDash;
    private boolean imageAlignShape = true;
    /** A shape the line is drawn with (a picture line), or null for a plain line. */
    private ContentNode content;

    public ContentNode getContent() {
        return content;
    }

    public PaintBuffer() {
    }

    /** A line of that colour and width (points). */
    public PaintBuffer(int color, float width) {
        this.color = color;
        this.width = width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public boolean isVisible() {
        return visible;
    }

    public ArrowHead getStartArrow() {
        return startArrow;
    }

    public ArrowHead getEndArrow() {
        return endArrow;
    }

    public int getDashType() {
        return dashType;
    }

    public float[] getDashArray() {
        return dashArray;
    }

    public int getEndCap() {
        return endCap;
    }

    public int getType() {
        return type;
    }

    public FillFormat getFill() {
        return fill;
    }

    public int getJoinStyle() {
        return joinStyle;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public boolean isInsetPen() {
        return insetPen;
    }

    public int getColor() {
        return color;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getColor2() {
        return color2;
    }

    public float getWidth() {
        return width;
    }

    public boolean isForceDash() {
        return forceDash;
    }

    public boolean isImageAlignShape() {
        return imageAlignShape;
    }
}
