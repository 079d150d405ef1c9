package unnamed;

/** A document that cannot be written (a part writer met what it cannot write). */
public class DocumentWriteException extends ExportException {
    public DocumentWriteException(String message) {
        super(message);
    }
}
