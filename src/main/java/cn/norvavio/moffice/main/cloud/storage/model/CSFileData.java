/*
 * Holds one entry of a cloud listing: its id, parent id, size, time and permission are fixed when
 * it is built, while its name and its folder, tag and hidden flags can be changed later with
 * setters. CSer uses the folder and tag flags to decide what a click does, and CSFileItem uses the
 * hidden flag to leave entries out of a list.
 */
package cn.norvavio.moffice.main.cloud.storage.model;

/**
 * One entry of a cloud storage listing. For Evernote: a notebook (folder), a note (tag) or a note's
 * attached file; parentId is the notebook of a note, or the note of a file.
 */
public class CSFileData {
    private final String fileId;
    private final String parentId;
    /**
     * Not final, so it can be changed after listing; findByName and findExisting match on the
     * current value.
     */
    private String name;
    private final long fileSize;
    /**
     * Boxed from the long parameter, so getModifyTime never returns null for an object built by
     * this constructor.
     */
    private final Long modifyTime;
    private boolean folder;
    /**
     * With this flag set, a click selects the entry and enables upload instead of downloading it,
     * unless folder is also set, which CSer checks first.
     */
    private boolean tag;
    /**
     * Starts false; when set, CSFileItem.list leaves the entry out.
     */
    private boolean hidden;
    private final int permission;
    private int drawableIconId;
    /**
     * When not null, this text is shown as a short toast when the tag entry is clicked.
     */
    private String tagClickMsg;
    private int tagTextColor;
    private long refreshTime;

    public CSFileData(String fileId, String parentId, String name, long fileSize, long modifyTime,
                      boolean folder, boolean tag, int permission) {
        this.fileId = fileId;
        this.parentId = parentId;
        this.name = name;
        this.fileSize = fileSize;
        this.modifyTime = modifyTime;
        this.folder = folder;
        this.tag = tag;
        this.permission = permission;
    }

    public String getFileId() { return fileId; }
    public String getParentId() { return parentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getFileSize() { return fileSize; }
    public Long getModifyTime() { return modifyTime; }
    public boolean isFolder() { return folder; }
    public void setFolder(boolean folder) { this.folder = folder; }
    public boolean isTag() { return tag; }
    public void setTag(boolean tag) { this.tag = tag; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public int getPermission() { return permission; }
    public void setDrawableIconId(int id) { this.drawableIconId = id; }
    public String getTagClickMsg() { return tagClickMsg; }
    public void setTagClickMsg(String msg) { this.tagClickMsg = msg; }
    public void setTagTextColor(int color) { this.tagTextColor = color; }
    public void setRefreshTime(long time) { this.refreshTime = time; }
}
