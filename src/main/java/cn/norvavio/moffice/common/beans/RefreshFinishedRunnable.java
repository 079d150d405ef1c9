package cn.norvavio.moffice.common.beans;

/**
 * Runs on the UI thread once the refresh worker has ended: unless the refresh was cancelled or
 * timed out meanwhile, it stops the timer, shows the new entries and closes the pull header.
 */
final class RefreshFinishedRunnable implements Runnable {
    /** The controller's running status. */
    private static final int RUNNING = 1;
    /** The controller's finished status. */
    private static final int DONE = 2;
    private final CustomFileListView.PullRefreshController owner;

    RefreshFinishedRunnable(CustomFileListView.PullRefreshController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner) {
            if (owner.status != RUNNING) {
                return;
            }
            owner.status = DONE;
            owner.timer.cancel();
        }
        owner.getListView().showEntries(owner.entries, 3);
        owner.refreshCallback.onRefreshFinished(true);
    }
}
