package unnamed;

/** A story of a document as the .doc property writers read it (its styles and lists through its context). */
public class DocumentBase extends DocRange {
    public DocumentBase(TextDocument document) {
        super(document);
    }
}
