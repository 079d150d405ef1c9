package unnamed;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;

/** Clicks in a file list: a local entry, or a roaming (cloud) entry. */
public interface FileListViewListener {
    void onItemClick(FileItem item, int flag);

    /** A roaming entry clicked or changed; lists that show none ignore it. */
    default void onRoamingItemClick(RoamingFileData item) {
        onDataChanged(item);
    }

    default void onDataChanged(RoamingFileData item) {
    }
}
