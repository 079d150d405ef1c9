package unnamed;

/** What a .doc is written into: its OLE storage. */
public final class DocStorage {
    private final OleStorage oleStorage = new OleStorage();

    private unnamed.doc.ShapeTable mainShapeTable;
    private unnamed.doc.ShapeTable headerShapeTable;

    public OleStorage getOleStorage() {
        return oleStorage;
    }

    /** The shape anchors of the main text. */
    public unnamed.doc.ShapeTable getMainShapeTable() {
        return mainShapeTable;
    }

    public void setMainShapeTable(unnamed.doc.ShapeTable table) {
        mainShapeTable = table;
    }

    /** The shape anchors of the headers and footers. */
    public unnamed.doc.ShapeTable getHeaderShapeTable() {
        return headerShapeTable;
    }

    public void setHeaderShapeTable(unnamed.doc.ShapeTable table) {
        headerShapeTable = table;
    }
}
