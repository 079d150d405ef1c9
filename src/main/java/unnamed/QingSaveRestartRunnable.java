/*
 * Restart choice of the confirm-discard dialog; it runs the save task again through retry().
 */
package unnamed;

final class QingSaveRestartRunnable implements Runnable {
    final QingSaveTask task;

    QingSaveRestartRunnable(QingSaveTask qingSaveTask) {
        this.task = qingSaveTask;
    }

    @Override
    public final void run() {
        this.task.retry();
    }
}
