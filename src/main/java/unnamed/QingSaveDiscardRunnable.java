/*
 * Discard choice of the confirm-discard dialog: reports Result.discard to the task's callback,
 * passing along whether the task is exiting.
 */
package unnamed;

final class QingSaveDiscardRunnable implements Runnable {
    final QingSaveTask task;

    QingSaveDiscardRunnable(QingSaveTask qingSaveTask) {
        this.task = qingSaveTask;
    }

    @Override
    public final void run() {
        this.task.callback.onSaveResult(SaveCallback.Result.discard, this.task.exiting);
    }
}
