package unnamed;

/**
 * A story of a document: as the .doc property writers read it (its styles and lists through its
 * context), and as a reader fills it: the model its text goes into, its type (DocRange.MAIN for the
 * main text), the tracker that is held while it is filled, and what the reader knows of the input.
 */
public class DocumentBase extends DocRange {
    /** What a reader knows of its input before reading it. */
    public static final class ImportInfo {
        /** About how many records (tokens) the input holds; 0 when unknown. */
        public int estimatedRecordCount;
    }

    private final int type;
    private final ChangeTracker changeTracker = new ChangeTracker();
    private final ImportInfo importInfo = new ImportInfo();

    public DocumentBase(TextDocument document) {
        super(document);
        this.type = MAIN;
    }

    /** The story of the given type over model (a document being read into it). */
    public DocumentBase(DocumentModel model, int type) {
        super(new WriterDocument(model).getTextDocument());
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    public ChangeTracker getChangeTracker() {
        return changeTracker;
    }

    public ImportInfo getImportInfo() {
        return importInfo;
    }

    /** Copies the len characters at from, with their run properties, to to. */
    public void insertRun(int from, int to, int len) {
        CharRunTable runs = getCharRuns();
        PropertySet[] props = new PropertySet[len];
        for (int i = 0; i < len; i++) {
            props[i] = runs.getProperties(from + i);
        }
        String text = getModel().getText(from, from + len);
        getModel().insert(to, text);
        for (int i = 0; i < len; i++) {
            runs.setProperties(to + i, to + i + 1, props[i]);
        }
    }
}
