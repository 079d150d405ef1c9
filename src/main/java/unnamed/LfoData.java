package unnamed;

/** A list override (numId): the list (lsid) a paragraph's numbering follows. */
public final class LfoData {
    private final TextDocument document;
    private int lsid;

    public LfoData(TextDocument document) {
        this.document = document;
    }

    public TextDocument getTextDocument() {
        return document;
    }

    public int getLsid() {
        return lsid;
    }

    public void setLsid(int lsid) {
        this.lsid = lsid;
    }
}
