package unnamed;

/** A saved selection. */
public final class SelectionState {
    final int start;
    final int end;

    SelectionState(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
