package unnamed;

/** A story of a document together with the document-wide parts the engine looks up through it. */
public class DocContext extends DocRange {
    public DocContext(TextDocument document) {
        super(document);
    }

    public final TextDocument getMainDocument() {
        return getTextDocument();
    }

    public final StyleSheet getStyles() {
        return getStyleSheet();
    }

    /** The document's lists and list overrides. */
    public final AutoNumberTable getNumberTable() {
        return getTextDocument().getNumberingTable();
    }

    /** The undo history. */
    public final WriterDocument getHistory() {
        return getTextDocument().getHistory();
    }
}
