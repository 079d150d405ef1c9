package unnamed;

/** A cell of a row definition being edited: its borders, merge state and preferred width (type, width). */
public class ColumnEntry extends CellBorders {
    public int type;
    public int width;

    public ColumnEntry() {
    }

    public ColumnEntry(CellBorders other) {
        super(other);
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
}
