package unnamed;

/**
 * Watches the cloud upload of a saved document (registered as "qing-upload-listener"): an exit
 * waits for a running upload and goes on when it ends. (Not the AIDL QingUploadListener of the
 * roaming service.)
 */
public class QingUploadMonitor {
    private boolean running;
    private boolean failed;
    private final java.util.List<Runnable> waiting = new java.util.ArrayList<>();

    public synchronized void markStarted() {
        running = true;
    }

    /** The upload ended: whoever waits (an exit, the save) goes on. */
    public void markFinished() {
        java.util.List<Runnable> r;
        synchronized (this) {
            running = false;
            r = new java.util.ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable then : r) {
            then.run();
        }
    }

    /** The upload ended, sent or failed. */
    public void markFinished(boolean sent) {
        synchronized (this) {
            failed = !sent;
        }
        markFinished();
    }

    public synchronized boolean hasFailed() {
        return failed;
    }

    /** True (and then) runs then when the upload ends; false when no upload is running. */
    public synchronized boolean waitForUpload(Runnable then) {
        if (!running) {
            return false;
        }
        waiting.add(then);
        return true;
    }
}
