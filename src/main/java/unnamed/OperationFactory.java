package unnamed;

/** Makes the operations of the command layer. */
public final class OperationFactory {
    private OperationFactory() {
    }

    public static CommandOperation create(DocRange document, int start, int length, int kind) {
        return new CommandOperation(document, start, length, kind);
    }

    /** An edit of a row's text (a table row's mark, refreshed). */
    public static CommandOperation createTextOp(DocRange document, int start, int length, int kind) {
        return create(document, start, length, kind);
    }

    /**
     * An edit of rows [start, start + length) of a kind; what it touches (flags: 2 the rows' layout,
     * 16 their borders) the running layout redoes whole.
     */
    public static CommandOperation createRangeOp(DocRange document, int start, int length, int kind, int flags) {
        return create(document, start, length, kind);
    }
}
