package unnamed;

/** A story of a document together with the document-wide parts the engine looks up through it. */
public class DocContext extends DocumentBase {
    public DocContext(TextDocument document) {
        super(document);
    }

    /** The table check of this story. */
    public final TableParser getParser() {
        return getTextDocument().getTableParser(this);
    }

    public final TextDocument getMainDocument() {
        return getTextDocument();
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

    /** Writes the properties of paragraph and cell marks as undo steps. */
    public final ParagraphMarkEditor getEditor() {
        return new ParagraphMarkEditor(this);
    }

    public final Bookmarks getBookmarks() {
        return getTextDocument().getBookmarks();
    }

    /** The sections of the story, found by the characters they hold. */
    public final ObjectTable getObjects() {
        return getSectionTable();
    }

    /** The notes of a note story and where the main text refers to them: the model keeps no note story. */
    public final IdMapper getIdMap() {
        return new IdMapper();
    }

    /** The end notes of an end-note story: none, as above. */
    public final IdMapper getRightIdMap() {
        return new IdMapper();
    }

    /** The entries of a story within another sub-story: none, as above. */
    public final DocumentIdMapper getSecondaryIdMap() {
        return new DocumentIdMapper();
    }

    /** The document's text-box frames. */
    public final Styles getFrames() {
        return getTextDocument().getFrames();
    }

    /** The undo history. */
    public final WriterDocument getHistory() {
        return getTextDocument().getHistory();
    }
}
