/*
 * A mutable rectangle: width and height are right minus left and bottom minus top, negative if the
 * edges are unordered, and offset moves all four edges, keeping the size.
 */
package unnamed;

/** An integer rectangle. */
public final class IntRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public void set(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public void offset(int dx, int dy) {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
    }
}
