package unnamed;

/** A range [start, end) of a story that a selection follows. */
public final class RangeTracker {
    private final DocRange document;
    private int start;
    private int end;

    public RangeTracker(DocRange document, int start, int end) {
        this.document = document;
        this.start = start;
        this.end = end;
    }

    public DocRange getDocument() {
        return document;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
