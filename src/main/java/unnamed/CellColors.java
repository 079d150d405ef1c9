package unnamed;

/** The line types of a cell's four borders (top, left, bottom, right), as a .doc row keeps them per cell. */
public final class CellColors {
    public final int[] colorIndices;

    public CellColors(int[] colorIndices) {
        this.colorIndices = colorIndices;
    }
}
