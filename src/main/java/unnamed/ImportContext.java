package unnamed;

/**
 * One import: the story it fills, from which cp, plain text or a page, who hears the progress, the
 * paste it serves (null when a file is opened), and a writer with its state for each of the seven
 * story slots (slot 3 is the main text; the HTML importer fills no other story).
 */
public final class ImportContext {
    public static final int MAIN_SLOT = 3;

    public final DocumentBase document;
    public final int pasteCp;
    public final boolean plainText;
    public final ProgressReporter progress;
    public final PasteInfoCollector pasteInfo;
    /** Set when the end of input has been written. */
    public boolean finished;
    public String summary;
    private final WriterState[] states = new WriterState[7];
    private final DocumentWriter[] writers = new DocumentWriter[7];
    private int dispatched;

    public ImportContext(DocumentBase document, int pasteCp, boolean plainText, ProgressReporter progress,
            PasteInfoCollector pasteInfo) {
        this.document = document;
        this.pasteCp = pasteCp;
        this.plainText = plainText;
        this.progress = progress;
        this.pasteInfo = pasteInfo;
        for (int i = 0; i < states.length; i++) {
            states[i] = new WriterState();
        }
        writers[MAIN_SLOT] = new MainDocumentWriter(document, pasteCp, states[MAIN_SLOT]);
        ImportRegistry.acquire(document.getType());
    }

    public WriterState getState(int slot) {
        return states[slot];
    }

    public DocumentWriter getWriter(int slot) {
        return writers[slot];
    }

    public MainDocumentWriter getMainWriter() {
        return (MainDocumentWriter) writers[MAIN_SLOT];
    }

    /** Counts a token written and tells the progress, against the records the input was estimated at. */
    void tokenWritten() {
        dispatched++;
        int estimate = document.getImportInfo().estimatedRecordCount;
        if (progress != null && estimate > 0 && dispatched % 64 == 0) {
            progress.setProgress(Math.min(99, (int) (100L * dispatched / estimate)));
        }
    }

    public String buildSummary() {
        MainDocumentWriter main = getMainWriter();
        return main.getParagraphCount() + " paragraphs, " + main.getRowCount() + " table rows, " + dispatched
                + " tokens";
    }
}
