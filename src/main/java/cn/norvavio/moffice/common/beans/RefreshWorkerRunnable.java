package cn.norvavio.moffice.common.beans;

/** The worker of a pull-to-refresh: asks the list's refresh callback for the new entries. */
final class RefreshWorkerRunnable implements Runnable {
    private final CustomFileListView.PullRefreshController owner;

    RefreshWorkerRunnable(CustomFileListView.PullRefreshController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.entries = owner.getListView().refreshDataCallback.refreshData();
    }
}
