package unnamed;

/** What a floating table is placed against, vertically and horizontally (property 312). */
public interface PositionAnchors {
    int getVerticalAnchor();

    int getHorizontalAnchor();
}
