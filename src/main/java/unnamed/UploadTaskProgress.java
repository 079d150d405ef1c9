package unnamed;

/** The progress of one upload: the listener told of each step, and stopping the upload. */
public final class UploadTaskProgress {
    /** Told of the bytes sent so far out of the file's size. */
    public interface ProgressListener {
        void onProgress(long sent, long total);
    }

    private volatile ProgressListener listener;

    public final void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Stops the upload without waiting for the part in flight, then runs the callback. */
    public final void stopTaskWithFast(Runnable callback) {
        listener = null;
        if (callback != null) {
            callback.run();
        }
    }
}
