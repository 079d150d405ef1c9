package unnamed;

/** One character of the document and where it stands. */
public final class CharElement {
    private final int cp;
    private final char ch;

    CharElement(int cp, char ch) {
        this.cp = cp;
        this.ch = ch;
    }

    public int getCp() {
        return cp;
    }

    /** A word or paragraph boundary: white space or a paragraph mark. */
    public boolean isBoundary() {
        return Character.isWhitespace(ch) || ch == DocumentModel.PARAGRAPH_END;
    }
}
