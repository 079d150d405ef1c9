package unnamed;

/** The table check of a document's main story: its ParseContext, kept while the document is open. */
public final class TableParser {
    private final ParseContext context;

    public TableParser(DocRange range) {
        this.context = new ParseContext(range);
    }

    public ParseContext getContext() {
        return context;
    }
}
