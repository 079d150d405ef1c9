/*
 * Caches what the server reported about a LiveSpace account in two maps: items by id, and folder
 * listings by folder id. fetch asks the session for a folder's list and splits the children into
 * files and folders. Then, under the object lock, it stores the listing with a version number and
 * registers the folder and each child in items. The getters read these maps, and getItem also adds
 * placeholders. clearCache empties both maps, which also restarts listing versions.
 */
package cn.norvavio.moffice.common.livespace;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.FileListItem;
import unnamed.FileType;
import unnamed.FsResult;
import unnamed.LiveSpaceException;
import unnamed.LiveSpaceFileInfo;
import unnamed.Session;

/**
 * What the client knows of the account: every item seen in a listing, by id, and the listings
 * fetched so far. Local copies live below serverRoot/rootName at the item's path.
 */
public class ServerApi {
    private final Session session;
    private final String serverRoot;
    public final String rootName;
    private final String homeName;
    public String userName;
    private final Map<String, FileListItem> items = new HashMap<>();
    private final Map<String, FileListItem> listings = new HashMap<>();

    public ServerApi(Session session, String serverRoot, String liveSpaceRootName, String myDocumentsRootName,
            String shareInName, String shareOutName) {
        this.session = session;
        this.serverRoot = serverRoot;
        this.rootName = liveSpaceRootName;
        this.homeName = myDocumentsRootName;
    }

    public synchronized void clearCache() {
        items.clear();
        listings.clear();
    }

    /** The item with this id; an unknown id gives a folder item named after it. */
    public synchronized FileListItem getItem(String id) {
        FileListItem item = items.get(id);
        if (item == null) {
            item = new FileListItem();
            item.id = id;
            item.path = id;
            // An unknown id gets a placeholder that is stored, so later calls and fetch share it.
            // Its name is rootName for "__KLIVE__" and homeName for "__HOME__". Any other id is
            // named by the text after its last slash: "docs/a.txt" gives "a.txt", and "notes"
            // gives "notes".
            item.name = "__KLIVE__".equals(id) ? rootName : "__HOME__".equals(id) ? homeName : id.substring(id.lastIndexOf('/') + 1);
            items.put(id, item);
        }
        return item;
    }

    /** The item with this id if a listing showed it, else null. */
    public synchronized FileListItem getKnownItem(String id) {
        return items.get(id);
    }

    public synchronized FileListItem getListing(String folderId) {
        return listings.get(folderId);
    }

    public synchronized LiveSpaceFileInfo getFileInfo(String id) {
        FileListItem item = items.get(id);
        if (item == null) {
            return null;
        }
        LiveSpaceFileInfo info = new LiveSpaceFileInfo();
        info.id = item.id;
        info.name = item.name;
        info.type = item.type;
        info.modifiedDate = item.modifiedDate;
        info.size = item.size;
        info.hash = item.hash;
        return info;
    }

    public String getLocalFilePath(LiveSpaceFileInfo info) {
        // serverRoot is joined to rootName with no separator between them. Each ".." path segment
        // in the id becomes "_", so "a/../b" ends in "a/_/b" while "a/..b" stays as it is.
        return serverRoot + rootName + File.separator + info.id.replaceAll("(^|/)\\.\\.(?=/|$)", "$1_");
    }

    /** Fetches a folder's listing from the server (on a worker thread). */
    public void fetch(String folderId) throws LiveSpaceException {
        FileListItem folder = new FileListItem();
        folder.id = folderId;
        folder.path = folderId;
        // The request runs outside the lock, so other threads can read the cache while it waits.
        try {
            JSONObject answer = session.requestJson("GET", "list", "id=" + URLEncoder.encode(folderId, "UTF-8"));
            folder.name = answer.getString("name");
            folder.type = "file".equals(answer.optString("type")) ? FileType.FILE : FileType.FOLDER;
            folder.modifiedDate = new Date(answer.optLong("modified"));
            JSONArray children = answer.optJSONArray("children");
            for (int i = 0; children != null && i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                FileListItem item = new FileListItem();
                item.id = child.getString("id");
                item.path = item.id;
                item.name = child.getString("name");
                // The folder itself is a FOLDER unless its type is "file", but each child is a
                // FILE unless its type is "folder". A missing "modified" gives the 1970 epoch
                // date.
                item.type = "folder".equals(child.getString("type")) ? FileType.FOLDER : FileType.FILE;
                item.modifiedDate = new Date(child.optLong("modified"));
                item.size = child.optLong("size");
                item.hash = child.optString("hash", null);
                (item.type == FileType.FILE ? folder.files : folder.folders).add(item);
            }
        } catch (LiveSpaceException e) {
            // A folder the server no longer has is not an error here. Its listing is stored with
            // type DELETED and the name the cache holds, or a placeholder name from getItem.
            if (e.getResult() != FsResult.FSE_NOT_FOUND) {
                throw e;
            }
            folder.type = FileType.DELETED;
            folder.name = getItem(folderId).name;
        } catch (Exception e) {
            // Any other failure, such as a missing "name" field, becomes FSE_ERROR. The
            // LiveSpaceException rethrown above is not caught by this clause.
            throw new LiveSpaceException(FsResult.FSE_ERROR, e.toString());
        }
        synchronized (this) {
            FileListItem old = listings.get(folderId);
            // Counts the fetches of this folder since the last clearCache: 1 on the first fetch, 3
            // on the third.
            folder.version = old == null ? 1 : old.version + 1;
            listings.put(folderId, folder);
            if (!items.containsKey(folderId) || folder.type != FileType.DELETED) {
                FileListItem self = getItem(folderId);
                self.name = folder.name;
                self.type = folder.type == FileType.DELETED ? self.type : folder.type;
                self.modifiedDate = folder.modifiedDate;
            }
            // Children replace any item objects stored under the same ids, so an object returned
            // earlier by getItem is not updated in place.
            for (FileListItem child : folder.folders) {
                items.put(child.id, child);
            }
            for (FileListItem child : folder.files) {
                items.put(child.id, child);
            }
        }
    }
}
