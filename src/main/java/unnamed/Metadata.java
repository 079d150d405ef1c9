package unnamed;

/** The document properties a handle reports: title and author. */
public final class Metadata {
    public String title;
    public String author;
}
