package cn.norvavio.moffice.main.local.filebrowser.model;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import unnamed.RoamingFileData;

/** A roaming (cloud) document among the local files of a list; the first and last of them are marked. */
public class RoamingAndFileNode implements FileItem {
    public final RoamingFileData data;
    public boolean isRoamingFileHead;
    public boolean isRoamingFileEnd;

    public RoamingAndFileNode(RoamingFileData data) {
        this.data = data;
    }

    public String getName() {
        return data.name;
    }

    public String getPath() {
        return data.path;
    }

    public boolean isDirectory() {
        return false;
    }

    public long getModifyDate() {
        return data.modifyDate;
    }

    public FileItem[] list() {
        return null;
    }
}
