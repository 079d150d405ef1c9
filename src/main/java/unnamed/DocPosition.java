package unnamed;

/** A character position in a document. */
public final class DocPosition {
    public final int cp;

    public DocPosition(int cp) {
        this.cp = cp;
    }
}
