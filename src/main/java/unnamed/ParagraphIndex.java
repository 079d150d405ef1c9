package unnamed;

/**
 * A story's paragraphs by index: the index of the paragraph holding a character, and where each
 * starts. As an IndexMap its positions are their own keys: the model keeps each story from 0, as
 * the file does.
 */
public final class ParagraphIndex implements IndexMap {
    private final DocumentModel model;

    public ParagraphIndex(DocumentModel model) {
        this.model = model;
    }

    /** The index of the paragraph holding cp, or -1 outside the text. */
    public int findIndex(int cp) {
        if (cp < 0 || cp >= model.length()) {
            return -1;
        }
        return model.paragraphIndex(cp);
    }

    @Override
    public DocumentModel model() {
        return model;
    }

    @Override
    public int fromFileCp(int fileCp) {
        return fileCp;
    }

    @Override
    public int toFileCp(int cp) {
        return cp;
    }

    /** Paragraph i as the writer's layout node, or null past the story's paragraphs. */
    public unnamed.writer.Paragraph get(int i) {
        if (i < 0 || i >= model.getParagraphs().size()) {
            return null;
        }
        unnamed.writer.Paragraph p = new unnamed.writer.Paragraph(i);
        p.setDocument(model);
        return p;
    }

    /** The first character of paragraph i. */
    public int positionAt(int i) {
        return model.getParagraphs().get(i).start;
    }
}
