package unnamed;

/** Hears how a transfer goes; a transfer stops once cancel was called or isCancelled says so. */
public abstract class TransferListener {
    private volatile boolean cancelRequested;

    public abstract void onStarted();

    public abstract void onProgress(long current, long total);

    public abstract boolean isCancelled();

    public abstract void onFinished(String remoteFile);

    public void cancel() {
        cancelRequested = true;
    }

    /** The transfer should stop. */
    public final boolean shouldStop() {
        return cancelRequested || isCancelled();
    }
}
