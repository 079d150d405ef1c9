package unnamed;

/** How one table cell is drawn: its shading and the colours of its four edges (RGB). */
public class CellStyle {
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
