package unnamed;

import cn.norvavio.moffice.OfficeApp;

public final class PathUtils {
    private PathUtils() {
    }

    /** False for the cloud caches (LiveSpace, Dropbox, FTP, WebDAV, Google Docs), true otherwise. */
    public static boolean isLocalPath(String path) {
        OfficeApp app = OfficeApp.getInstance();
        return !(path.startsWith(app.liveSpacePath) || path.startsWith(app.dropboxPath) || path.startsWith(app.ftpPath)
                || path.startsWith(app.webDavPath) || path.startsWith(app.googleDocsPath));
    }
}
