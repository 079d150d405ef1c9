package unnamed;

import java.util.List;

/** Writes the tokens of an import into one story of the document. */
public abstract class DocumentWriter {
    protected final DocumentBase document;

    protected DocumentWriter(DocumentBase document) {
        this.document = document;
    }

    public DocumentBase getDocument() {
        return document;
    }

    /** The cp the next text goes to. */
    public abstract int getPosition();

    /** Writes text at the position, its characters taking props over the run's; the position moves past it. */
    public abstract void appendText(String text, PropertyBuilder props);

    /** Writes one token the tree builder inserted. */
    public abstract void write(Token token);

    /** At the end of input: closes the elements still open (innermost first), then writes the end tags held back. */
    public void flushPending(List<StartTag> pendingStarts, List<EndTag> pendingEnds) {
        for (int i = pendingStarts.size() - 1; i >= 0; i--) {
            write(EndTag.fromElement(pendingStarts.get(i).name));
        }
        for (EndTag end : pendingEnds.toArray(new EndTag[0])) {
            write(end);
        }
        pendingEnds.clear();
    }

    /** Applies what was collected while the text was written. */
    public abstract void applyCollected(List<Object> fields, List<Object> bookmarks, List<Object> hyperlinks,
            List<DocumentModel.Comment> comments, List<Object> footnotes, List<Object> endnotes,
            List<DocumentModel.Para> lists, MainDocumentWriter main);
}
