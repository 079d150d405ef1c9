package unnamed;

/** A character position in a document. */
public final class DocPosition {
    public final int cp;
    /** The story the position is in (0 the main text). */
    public final int type;

    public DocPosition(int cp) {
        this(0, cp);
    }

    public DocPosition(int type, int cp) {
        this.type = type;
        this.cp = cp;
    }
}
