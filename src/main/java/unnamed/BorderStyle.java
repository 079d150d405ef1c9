package unnamed;

/** Which borders of a table are drawn: the four outer ones and the inside lines. All on by default. */
public class BorderStyle {
    boolean top = true;
    boolean left = true;
    boolean bottom = true;
    boolean right = true;
    boolean insideHorizontal = true;
    boolean insideVertical = true;

    public void setTopBorder(boolean on) {
        top = on;
    }

    public void setLeftBorder(boolean on) {
        left = on;
    }

    public void setBottomBorder(boolean on) {
        bottom = on;
    }

    public void setRightBorder(boolean on) {
        right = on;
    }

    public void setInsideHorizontal(boolean on) {
        insideHorizontal = on;
    }

    public void setInsideVertical(boolean on) {
        insideVertical = on;
    }
}
