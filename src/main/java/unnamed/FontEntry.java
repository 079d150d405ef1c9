package unnamed;

/** A font of a document's font table: its alternate name (or null). */
public final class FontEntry {
    public String altName;
}
