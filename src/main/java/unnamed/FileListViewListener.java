package unnamed;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;

/** Clicks in a file list: a local entry, or a roaming (cloud) entry. */
public interface FileListViewListener {
    void onItemClick(FileItem item, int flag);

    void onRoamingItemClick(RoamingFileData item);
}
