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

    private LfoDataOptions options = new LfoDataOptions();

    public void setOptions(LfoDataOptions options) {
        this.options = options;
    }

    public LfoDataOptions getOptions() {
        return options;
    }

    /** The level overrides, by 0-based level. */
    public java.util.HashMap<Integer, LfoLevel> getOverrideData() {
        return overrides;
    }

    public int getLsid() {
        return lsid;
    }

    public void setLsid(int lsid) {
        this.lsid = lsid;
    }
}
