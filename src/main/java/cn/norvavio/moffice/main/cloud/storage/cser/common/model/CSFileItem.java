/*
 * Wraps a CSFileData so it can be used as a FileItem in the file list, passing name, path, type
 * and date straight through from the entry. Only an item built with a children list can list; its
 * children are wrapped again without lists of their own.
 */
package cn.norvavio.moffice.main.cloud.storage.cser.common.model;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import java.util.ArrayList;
import java.util.List;

/** A cloud entry in a file list; a folder carries the listing of its children (hidden ones left out). */
public class CSFileItem implements FileItem {
    public final CSFileData data;
    private final List<CSFileData> children;

    public CSFileItem(CSFileData data) {
        this(data, null);
    }

    public CSFileItem(CSFileData data, List<CSFileData> children) {
        this.data = data;
        this.children = children;
    }

    @Override public String getName() { return data.getName(); }
    @Override public String getPath() { return data.getFileId(); }
    @Override public boolean isDirectory() { return data.isFolder(); }
    @Override public long getModifyDate() { return data.getModifyTime(); }

    @Override
    public FileItem[] list() {
        // null, not an empty array, marks an item that was built without a listing.
        if (children == null) return null;
        List<FileItem> items = new ArrayList<>();
        for (CSFileData d : children) {
            // Null entries and entries flagged hidden are skipped; each wrapper is built with one
            // argument, so it has no children and its own list returns null.
            if (d != null && !d.isHidden()) items.add(new CSFileItem(d));
        }
        return items.toArray(new FileItem[0]);
    }
}
