package cn.norvavio.moffice.common.beans.print;

/**
 * A page of a print dialog's tab host (PrintTabHost.printTabs); it tells its listener when the
 * user changes its settings and lets go of it when the dialog is destroyed.
 */
public abstract class StorageListAdapter {
    /** Told when a print page's settings change. */
    public interface ListItem {
        void onPrintSettingChanged();
    }

    protected ListItem changeListener;

    public void setOnChangeListener(ListItem listener) {
        changeListener = listener;
    }

    public void destroy() {
        changeListener = null;
    }
}
