package unnamed;

/** A font of a document's font table: its name and alternate name (or null). */
public final class FontEntry {
    public String name;
    public String altName;

    public FontEntry() {
    }

    public FontEntry(String name) {
        this.name = name;
    }
}
