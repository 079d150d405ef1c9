package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.norvavio.moffice.common.livespace.LiveSpaceFiles;

/**
 * A LiveSpace file or folder as the list shows it. A folder's id (and path) is the path of folder
 * names below the user's root, except the root "__KLIVE__" and the home folder "__HOME__".
 */
public class FileListItem {
    public String id;
    public String path;
    public String name;
    public FileType type = FileType.FOLDER;
    public Date modifiedDate = new Date(0);
    public long size;
    public String hash;
    public List<FileListItem> folders = new ArrayList<>();
    public List<FileListItem> files = new ArrayList<>();
    /** Which fetch of the folder this copy holds. */
    public int version;

    public boolean isFolder() {
        return type != FileType.FILE;
    }

    /**
     * Takes over what the server cache holds for the folder. While its fetch is under way, or before
     * it was fetched at all, the type is WaitingForWeb (and a fetch is requested).
     */
    public FileListItem load(LiveSpaceFiles liveSpaceFiles, String folderId) {
        FileListItem cached = liveSpaceFiles.serverApi.getListing(folderId);
        id = folderId;
        path = folderId;
        if (cached != null) {
            name = cached.name;
            type = cached.type;
            modifiedDate = cached.modifiedDate;
            size = cached.size;
            hash = cached.hash;
            folders = new ArrayList<>(cached.folders);
            files = new ArrayList<>(cached.files);
            version = cached.version;
        } else {
            name = liveSpaceFiles.serverApi.getItem(folderId).name;
            folders = new ArrayList<>();
            files = new ArrayList<>();
            version = 0;
            if (!liveSpaceFiles.listController.isPending(folderId)) {
                liveSpaceFiles.markFolder(folderId);
            }
        }
        if (liveSpaceFiles.listController.isPending(folderId) || cached == null) {
            type = FileType.WaitingForWeb;
        }
        return this;
    }

    /** A newer listing than this copy has arrived, or one is being fetched. */
    public boolean needsRefresh(LiveSpaceFiles liveSpaceFiles) {
        FileListItem cached = liveSpaceFiles.serverApi.getListing(id);
        return liveSpaceFiles.listController.isPending(id) || (cached != null && cached.version > version);
    }

    /** The child with this id, or else with this name. */
    public FileListItem findById(String key) {
        for (List<FileListItem> list : new List[] {folders, files}) {
            for (FileListItem item : list) {
                if (item.id.equals(key) || item.name.equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }
}
