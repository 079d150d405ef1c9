package unnamed;

/**
 * How one table cell is drawn: its shading and the colours of its four edges (RGB). As a .doc
 * shading (SHD) it is also a foreground (top) and background (bottom) colour, RGB or -1 for
 * automatic, and a pattern index.
 */
public class CellStyle {
    private int top = -1;
    private int bottom = -1;
    private int pattern;

    public CellStyle() {
    }

    public CellStyle(int top, int bottom, int pattern) {
        this.top = top;
        this.bottom = bottom;
        this.pattern = pattern;
        shadeColor = pattern != 0 && bottom >= 0 ? bottom : shadeColor;
    }

    public static CellStyle create(int top, int bottom, int pattern) {
        return new CellStyle(top, bottom, pattern);
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    /** The shading pattern (ipat); 65535 is no shading given. */
    public int getCode() {
        return pattern;
    }

    /** The shading pattern (ipat). */
    public int getColorIndex() {
        return pattern;
    }

    public int getRotation() {
        return pattern;
    }

    /** As a cell's shading in a row's shading table: its foreground, background and pattern. */
    public int getFirst() {
        return top;
    }

    public int getLast() {
        return bottom;
    }

    public int getLimit() {
        return pattern;
    }

    int shadeColor = 0xFFFFFF;
    int topColor = 0xFFFFFF;
    int leftColor = 0xFFFFFF;
    int bottomColor = 0xFFFFFF;
    int rightColor = 0xFFFFFF;

    public int getShadeColor() {
        return shadeColor;
    }

    public int getTopColor() {
        return topColor;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public int getRightColor() {
        return rightColor;
    }
}
