package unnamed;

/** A saved selection: a range of text (start to end), or, for slides, the selected shape. */
public class SelectionState {
    final int start;
    final int end;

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
}
