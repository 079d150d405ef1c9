package unnamed;

/**
 * Retry choice of the save-failed dialog shown when not exiting.
 */
final class QingSaveRetryRunnable2 implements Runnable {
    final QingSaveTask task;

    QingSaveRetryRunnable2(QingSaveTask qingSaveTask) {
        this.task = qingSaveTask;
    }

    @Override
    public final void run() {
        this.task.retry();
    }
}
