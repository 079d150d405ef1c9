package unnamed;

/** A story of a document together with the document-wide parts the engine looks up through it. */
public class DocContext extends DocumentBase {
    public DocContext(TextDocument document) {
        super(document);
    }

    public final TextDocument getMainDocument() {
        return getTextDocument();
    }

    public final StyleSheet getStyles() {
        return getStyleSheet();
    }

    /** The document's own properties: its (first) section's page (key 676). */
    public final PropertySet getProperties() {
        return PropertySet.single(676, getModel().getSections().get(0));
    }

    /**
     * The laid-out table block that ends at or after [start, end), or null: the writer's model
     * lays tables out only while it draws them, so it keeps no such blocks.
     */
    public final LayoutBlock findBlockEndingAtOrAfter(int start, int end) {
        return null;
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
