package unnamed;

/**
 * Handed to {@link PdfDocument} when a document is opened: the party that reads the document
 * (the PDF reader's reading helper).
 */
public interface DocumentCallback {
}
