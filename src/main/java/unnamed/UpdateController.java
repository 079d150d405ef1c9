package unnamed;

/** Brackets edits of a document into one step. */
public final class UpdateController {
    private final WriterDocument document;

    UpdateController(WriterDocument document) {
        this.document = document;
    }

    public void beginUpdate() {
        document.beginGroup();
    }

    public void endUpdate() {
        document.endGroup();
    }
}
