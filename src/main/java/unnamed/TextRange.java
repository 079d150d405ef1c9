package unnamed;

/** A range [start, end) of text. */
public final class TextRange {
    public int start;
    public int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /** Grows this range to take in other. */
    public void extend(TextRange other) {
        start = Math.min(start, other.start);
        end = Math.max(end, other.end);
    }
}
