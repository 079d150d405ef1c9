package unnamed;

/** Thrown by {@link PdfDocument} when the file is protected and no password, or a wrong one, was given. */
public class PasswordRequiredException extends Exception {
    public PasswordRequiredException(Throwable cause) {
        super(cause);
    }
}
