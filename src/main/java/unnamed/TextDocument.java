package unnamed;

/** A writer document's text content. */
public final class TextDocument {
    /** The characters of the document. */
    public static final class Content {
        private final DocumentModel model;

        Content(DocumentModel model) {
            this.model = model;
        }

        public int getLength() {
            return model.length();
        }
    }

    private final WriterDocument document;

    TextDocument(WriterDocument document) {
        this.document = document;
    }

    public Content getContent() {
        return new Content(document.getModel());
    }
}
