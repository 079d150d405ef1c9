package unnamed;

/**
 * A story of a document's text (the main text, type 0) as the engine reads it: characters,
 * paragraph entries, character runs and the styles that apply.
 */
public class DocRange {
    public static final int MAIN = 0;

    private final TextDocument document;

    public DocRange(TextDocument document) {
        this.document = document;
    }

    public final TextDocument getTextDocument() {
        return document;
    }

    public final DocumentModel getModel() {
        return document.getDocument().getModel();
    }

    public final DocumentModel getDocumentModel() {
        return getModel();
    }

    /** The kind of story: 0 for the main text. */
    public int getType() {
        return MAIN;
    }

    public final int getLength() {
        return getModel().length();
    }

    public final char charAt(int cp) {
        return getModel().charAt(cp);
    }

    public final String getText() {
        return getModel().getText();
    }

    /** Copies the characters [start, end) into dst from dstStart. */
    public final void getChars(int start, int end, char[] dst, int dstStart) {
        getModel().getText().getChars(start, end, dst, dstStart);
    }

    public final ParagraphTable getParagraphTable() {
        return getModel().getParagraphTable();
    }

    public final ParagraphTable getParagraphs() {
        return getParagraphTable();
    }

    public final ParagraphTable paragraphs() {
        return getParagraphTable();
    }

    public final CharRunTable getCharRuns() {
        return getModel().getCharRuns();
    }

    public final CharRunTable runs() {
        return getCharRuns();
    }

    public final CharRunTable getCharacterRuns() {
        return getCharRuns();
    }

    public final StyleSheet getStyleSheet() {
        return document.getStyleSheet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocRange && ((DocRange) o).document == document && ((DocRange) o).getType() == getType();
    }

    @Override
    public int hashCode() {
        return document.hashCode() * 31 + getType();
    }
}
