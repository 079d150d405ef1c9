package unnamed;

/** A LiveSpace request that failed, with its FsResult. */
public class LiveSpaceException extends Exception {
    private final FsResult result;

    public LiveSpaceException(FsResult result, String message) {
        super(message);
        this.result = result;
    }

    public FsResult getResult() {
        return result;
    }
}
