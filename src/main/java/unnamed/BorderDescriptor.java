package unnamed;

/**
 * What a floating table is placed against (property 312), as the .doc position code has it:
 * vertically 0 margin, 1 page, 2 text, horizontally 0 text, 1 margin, 2 page; 3 is none.
 */
public class BorderDescriptor implements PositionAnchors {
    private final int vertAnchor;
    private final int horzAnchor;

    public BorderDescriptor(int vertAnchor, int horzAnchor) {
        this.vertAnchor = vertAnchor;
        this.horzAnchor = horzAnchor;
    }

    /** Neither anchor set: the frame is placed as the text flows. */
    public boolean isDefault() {
        return vertAnchor == 0 && horzAnchor == 0;
    }

    public int getHorizontalMode() {
        return horzAnchor;
    }

    public int getVerticalMode() {
        return vertAnchor;
    }

    public int getVertAnchor() {
        return vertAnchor;
    }

    @Override
    public int getVerticalAnchor() {
        return vertAnchor;
    }

    @Override
    public int getHorizontalAnchor() {
        return horzAnchor;
    }

    public int getHorzAnchor() {
        return horzAnchor;
    }

    /** The horizontal anchor, as the position code's bits 6 and 7 take it. */
    public int getLineWidth() {
        return horzAnchor;
    }

    /** The vertical anchor, as the position code's bits 4 and 5 take it. */
    public int getLineStyle() {
        return vertAnchor;
    }

    public int getHAnchor() {
        return getHorzAnchor();
    }

    public int getVAnchor() {
        return getVertAnchor();
    }
}
