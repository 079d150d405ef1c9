package unnamed;

/**
 * Retry choice of the upload-failed dialog shown while exiting and of the save-failed dialog
 * shown when not exiting.
 */
final class QingSaveRetryRunnable implements Runnable {
    final QingSaveTask task;

    QingSaveRetryRunnable(QingSaveTask qingSaveTask) {
        this.task = qingSaveTask;
    }

    @Override
    public final void run() {
        this.task.retry();
    }
}
