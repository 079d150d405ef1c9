package unnamed;

/** Hears how a save asked for on exit ended. */
public interface SaveCallback {
    enum Result {
        successed, discard, cancel, failed
    }

    void onSaveResult(Result result, boolean exiting);
}
