package unnamed;

/** A shape's horizontal and vertical mirroring. */
public class ShapeFlip {
    private boolean flipH;
    private boolean flipV;

    public boolean isFlipH() {
        return flipH;
    }

    public boolean isFlipV() {
        return flipV;
    }
}
