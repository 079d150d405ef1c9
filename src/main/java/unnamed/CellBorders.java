package unnamed;

/**
 * One cell of a table row's definition (property 306): its borders and its merge state (0 none,
 * 1 first cell of a horizontal merge, 3 merged into the cell before). Callers name the start and
 * end sides also left and right, and the merge state also kind.
 */
public class CellBorders {
    public BorderSpec topBorder;
    public BorderSpec leftBorder;
    public BorderSpec bottomBorder;
    public BorderSpec rightBorder;
    public BorderSpec startBorder;
    public BorderSpec endBorder;
    public int mergeState;
    public int kind;

    public CellBorders() {
    }

    public CellBorders(CellBorders other) {
        if (other != null) {
            topBorder = other.topBorder;
            leftBorder = other.leftBorder;
            bottomBorder = other.bottomBorder;
            rightBorder = other.rightBorder;
            startBorder = other.startBorder;
            endBorder = other.endBorder;
            mergeState = other.mergeState;
            kind = other.kind;
        }
    }
}
