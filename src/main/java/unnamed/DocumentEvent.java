package unnamed;

/** A change of the document: type 1 text inserted, 2 text deleted. */
public final class DocumentEvent {
    public static final int INSERTED = 1;
    public static final int DELETED = 2;
    private final int type;

    public DocumentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
