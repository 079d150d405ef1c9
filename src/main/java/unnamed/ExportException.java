package unnamed;

/** A document part that cannot be exported. */
public class ExportException extends Exception {
    public ExportException(String message) {
        super(message);
    }
}
