package unnamed;

/** A range [start, end) of text: a segment or line a layout makes, or the range an edit covers. */
public class TextRange {
    public int start;
    public int end;

    public int getStart() {
        return start;
    }

    public TextRange() {
    }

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
