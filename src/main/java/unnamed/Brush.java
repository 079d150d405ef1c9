package unnamed;

/** How a stroke was drawn: colour, width, highlighter, rectangle or ellipse tip. */
public final class Brush {
    public final int color;
    public final float width;
    public final boolean highlighter;
    public final Shapes.Shape tip;

    public Brush(int color, float width, boolean highlighter, Shapes.Shape tip) {
        this.color = color;
        this.width = width;
        this.highlighter = highlighter;
        this.tip = tip;
    }
}
