package unnamed;

/** A cell of a row definition being edited: its borders, merge state and preferred width (type, width). */
public class ColumnEntry extends CellBorders {
    public int type;
    public int width;

    public ColumnEntry() {
    }

    /** The border the cell had in the row definition it was copied from (its left one). */
    public BorderSpec defaultBorder;

    public ColumnEntry(CellBorders other) {
        super(other);
        defaultBorder = other.leftBorder;
        if (other instanceof ColumnEntry) {
            type = ((ColumnEntry) other).type;
            width = ((ColumnEntry) other).width;
        }
    }

    public int align;

    /** How the width is given (type 3: in twips). */
    public void setKind(int kind) {
        this.type = kind;
    }

    /** Top, left, bottom and right borders, in that order. */
    public void setBorders(BorderSpec[] borders) {
        topBorder = borders[0];
        leftBorder = borders[1];
        bottomBorder = borders[2];
        rightBorder = borders[3];
    }

    /** Vertical alignment of the cell's text. */
    public void setAlign(int align) {
        this.align = align;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMergeState(int state) {
        mergeState = state;
        kind = state;
    }

    public void setFlag(int state) {
        setMergeState(state);
    }

    /** Merge state: 0 none, 3 the first of merged cells, 1 a cell merged into the one before. */
    public void setMergeFlags(int flags) {
        setMergeState(flags);
    }

    public void setLeftBorder(BorderSpec border) {
        leftBorder = border;
    }

    public void setRightBorder(BorderSpec border) {
        rightBorder = border;
    }

    /** The cell's start and end borders both become border. */
    public void setBorder(BorderSpec border) {
        startBorder = border;
        endBorder = border;
    }
}
