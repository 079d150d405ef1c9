package cn.norvavio.moffice.common.livespace;

/**
 * What LiveSpace asks of the screen hosting it: open a downloaded file and switch to another tab.
 * The other names the LiveSpace classes use map onto these two.
 */
public interface TabHost {
    void onOpenFile(String path);

    void onSwitchTab(String tag);

    default void openDocument(String path) {
        onOpenFile(path);
    }

    default void showTab(String tag) {
        onSwitchTab(tag);
    }

    default void switchTab(String tag) {
        onSwitchTab(tag);
    }

    default void setCurrentTabByTag(String tag) {
        onSwitchTab(tag);
    }
}
