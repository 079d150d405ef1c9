package unnamed;

/** A failed cloud storage call. Codes: -1 network, -2 not found, -800 over the limit, -801 load failed, -802 empty, -803 not found. */
public class CloudStorageException extends Exception {
    private final int errorCode;

    public CloudStorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
