package unnamed;

/**
 * What an editor of the command layer ({@link BaseEditor}) works on: the story, and the editor
 * that writes straight into its text (the one a revision-tracking editor hands its writes on to).
 */
public final class EditorContext {
    public final DocContext document;
    /** The editor that writes into the model with no revision handling; may be null for that one itself. */
    public final BaseEditor runEditor;
    /** Format changes go through the document's protection resolver. */
    public final boolean delegatedFormat;

    /** The rows of the table selection the editor works on (empty outside a table). */
    public final java.util.ArrayList<unnamed.writer.CellRange> ranges;

    public EditorContext(DocContext document, BaseEditor runEditor, boolean delegatedFormat) {
        this(document, runEditor, delegatedFormat, new java.util.ArrayList<unnamed.writer.CellRange>());
    }

    public EditorContext(DocContext document, BaseEditor runEditor, boolean delegatedFormat,
            java.util.ArrayList<unnamed.writer.CellRange> ranges) {
        this.document = document;
        this.runEditor = runEditor;
        this.delegatedFormat = delegatedFormat;
        this.ranges = ranges;
    }
}
