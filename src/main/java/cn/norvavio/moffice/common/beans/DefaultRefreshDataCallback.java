package cn.norvavio.moffice.common.beans;

/** Without a callback of its own, a pull-to-refresh lists the current folder again. */
final class DefaultRefreshDataCallback implements CustomFileListView.RefreshDataCallback {
    private final CustomFileListView listView;

    DefaultRefreshDataCallback(CustomFileListView listView) {
        this.listView = listView;
    }

    @Override
    public CustomFileListView.FileEntry[] refreshData() {
        return listView.currentEntry != null ? listView.currentEntry.listFiles() : null;
    }
}
