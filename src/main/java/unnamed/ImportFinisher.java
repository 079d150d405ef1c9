package unnamed;

/** What a filled story needs when its reader is done: at least one paragraph, its list numbers. */
public final class ImportFinisher {
    private ImportFinisher() {
    }

    public static void finish(DocumentBase document) {
        DocumentModel model = document.getModel();
        model.ensureParagraph();
        model.renumber();
    }
}
