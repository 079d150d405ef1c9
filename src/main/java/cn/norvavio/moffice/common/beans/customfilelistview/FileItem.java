package cn.norvavio.moffice.common.beans.customfilelistview;

/** An entry of a file list: a file or a folder, with its children for a folder. */
public interface FileItem {
    String getName();

    String getPath();

    boolean isDirectory();

    long getModifyDate();

    /** The children of a folder (folders first, then by name); null for a file or an unreadable folder. */
    FileItem[] list();
}
