package unnamed;

/** Makes the operations of the command layer. */
public final class OperationFactory {
    private OperationFactory() {
    }

    public static CommandOperation create(DocRange document, int start, int length, int kind) {
        return new CommandOperation(document, start, length, kind);
    }
}
