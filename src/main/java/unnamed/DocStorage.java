package unnamed;

/** What a .doc is written into: its OLE storage. */
public final class DocStorage {
    private final OleStorage oleStorage = new OleStorage();

    public OleStorage getOleStorage() {
        return oleStorage;
    }
}
