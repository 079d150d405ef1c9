package unnamed;

/**
 * Where a paste goes: its cp in the story, and the table level there (0 outside a table, 1 in a
 * table row; the model nests no tables).
 */
public final class PasteContext {
    public final int pasteCp;
    public final DocRange document;
    public final int tableIndex;

    public PasteContext(int pasteCp, DocRange document) {
        this.pasteCp = pasteCp;
        this.document = document;
        DocumentModel model = document.getModel();
        DocumentModel.Para p = pasteCp < model.length() ? model.paragraphAt(pasteCp) : null;
        tableIndex = p != null && p.cells > 0 ? 1 : 0;
    }
}
