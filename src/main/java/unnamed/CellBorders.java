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
    /** As a .doc cell (TC) keeps them: merges, text flow, vertical alignment, fit and wrap, preferred width (twips) and its type. */
    public int horizontalMerge;
    public int textFlow;
    public int verticalMerge;
    public int verticalAlign;
    public boolean fitText;
    public boolean noWrap;
    public int widthType;
    public int width;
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
            horizontalMerge = other.horizontalMerge;
            textFlow = other.textFlow;
            verticalMerge = other.verticalMerge;
            verticalAlign = other.verticalAlign;
            fitText = other.fitText;
            noWrap = other.noWrap;
            widthType = other.widthType;
            width = other.width;
            kind = other.kind;
        }
    }
}
