/*
 * Second action of the upload-failed dialog shown while exiting; it opens a confirm-discard dialog
 * whose choices retry the save or discard it.
 */
package unnamed;

final class QingSaveUploadRunnable implements Runnable {
    final QingSaveTask task;

    QingSaveUploadRunnable(QingSaveTask qingSaveTask) {
        this.task = qingSaveTask;
    }

    @Override
    public final void run() {
        DialogUtil.showConfirmDiscardDialog(this.task.getRenderCache().getContext(), new QingSaveRestartRunnable(this.task), new QingSaveDiscardRunnable(this.task));
    }
}
