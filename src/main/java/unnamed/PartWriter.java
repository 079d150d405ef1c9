package unnamed;

/** Marks the writers and property tables of a document part (the .docx property writers). */
public interface PartWriter {
}
