package unnamed;

/**
 * Cancel choice of the failure dialogs (while exiting and when not exiting) completes with true
 * and the current saveTarget.
 */
final class QingSaveCancelRunnable implements Runnable {
    final QingSaveTask task;

    QingSaveCancelRunnable(QingSaveTask qingSaveTask) {
        this.task = qingSaveTask;
    }

    @Override
    public final void run() {
        this.task.complete(true, this.task.saveTarget);
    }
}
