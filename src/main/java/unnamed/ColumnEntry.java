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
