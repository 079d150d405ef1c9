package unnamed;

/** A saved selection: a range of text (start to end), or, for slides, the selected shape. */
public class SelectionState {
    final int start;
    final int end;
    /** What is selected, how many times the selection was extended, and who follows its changes. */
    public SelectionKind kind;
    public int count = 1;
    public ChangeTracker tracker;

    /** Kinds of selection: text, a shape, table cells. */
    public enum SelectionKind {
        TEXT, SHAPE, CELLS
    }

    SelectionState(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /** The selection of a slide's shape at index shape. */
    public SelectionState(int shape) {
        this(shape, shape);
    }

    public int getShape() {
        return start;
    }

    public int getStartPos() {
        return start;
    }

    public int getEndPos() {
        return end;
    }
}
