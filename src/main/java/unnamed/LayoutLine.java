package unnamed;

/** One laid-out line: characters [start, end) of paragraph para, its box and baseline in units. */
public final class LayoutLine {
    public int start;
    public int end;
    public int para;
    public int page;
    public float x;
    public float top;
    public float bottom;
    public float baseline;
    /** True for the paragraph's first line, which carries its list marker. */
    public boolean first;
    /** The picture this line shows (its image file), or null for text. */
    public String picture;
    /** A justified line's width (units) added to each of its spaces but the one it ends with. */
    public float spread;

    /** Sets b to the line's box (its left edge and height; a line keeps no width). */
    public void getBounds(Bounds b) {
        b.set(x, top, x, bottom);
    }
}
