package unnamed;

/**
 * Watches the cloud upload of a saved document (registered as "qing-upload-listener"): an exit
 * waits for a running upload and goes on when it ends. (Not the AIDL QingUploadListener of the
 * roaming service.)
 */
public class QingUploadMonitor {
    private boolean running;
    private Runnable waiting;

    public synchronized void markStarted() {
        running = true;
    }

    /** The upload ended: a waiting exit goes on. */
    public void markFinished() {
        Runnable r;
        synchronized (this) {
            running = false;
            r = waiting;
            waiting = null;
        }
        if (r != null) {
            r.run();
        }
    }

    /** True (and then) runs then when the upload ends; false when no upload is running. */
    public synchronized boolean waitForUpload(Runnable then) {
        if (!running) {
            return false;
        }
        waiting = then;
        return true;
    }
}
