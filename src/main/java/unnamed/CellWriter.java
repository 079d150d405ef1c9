package unnamed;

/** Writes one table cell of the HTML export (when it is made) and tells whether it wrote any content. */
public interface CellWriter {
    boolean hasContent();
}
