/*
 * Pairs a story's range with a fixed array of its paragraph entries; size is the array's length.
 */
package unnamed;

/** Some paragraphs of a story. */
public final class ParagraphRange implements ParagraphSelection {
    private final DocRange document;
    private final ParagraphTable.ParagraphEntry[] paragraphs;

    public ParagraphRange(DocRange document, ParagraphTable.ParagraphEntry[] paragraphs) {
        this.document = document;
        this.paragraphs = paragraphs;
    }

    public DocRange getDocument() {
        return document;
    }

    @Override
    public ParagraphTable.ParagraphEntry[] getParagraphs() {
        // Hands back the stored array itself, not a copy, so a caller's writes into it change this
        // range.
        return paragraphs;
    }

    @Override
    public int size() {
        return paragraphs.length;
    }
}
