package unnamed;

/** A list override (numId): the list (lsid) a paragraph's numbering follows. */
public final class LfoData {
    private final TextDocument document;
    private int lsid;
    private final java.util.HashMap<Integer, LfoLevel> overrides = new java.util.HashMap<>();

    public LfoData(TextDocument document) {
        this.document = document;
    }

    public TextDocument getTextDocument() {
        return document;
    }

    /** The override of level ilvl (0-based), or null: the list's own level applies. */
    public LfoLevel getLevelOverride(int ilvl) {
        return overrides.get(ilvl);
    }

    public int getLsid() {
        return lsid;
    }

    public void setLsid(int lsid) {
        this.lsid = lsid;
    }
}
