package unnamed;

/**
 * Cancel choice when not exiting completes with true and saveTarget.
 */
final class QingSaveCancelRunnable2 implements Runnable {
    final QingSaveTask task;

    QingSaveCancelRunnable2(QingSaveTask qingSaveTask) {
        this.task = qingSaveTask;
    }

    @Override
    public final void run() {
        this.task.complete(true, this.task.saveTarget);
    }
}
