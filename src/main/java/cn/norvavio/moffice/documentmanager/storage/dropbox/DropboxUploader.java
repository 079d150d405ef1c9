/*
 * Holds the absolute paths of local files being uploaded to Dropbox so other code can ask
 * isUploading. All access is synchronized on the class; start and finish are package-private and
 * are called around the request in DropboxFiles.upload.
 */
package cn.norvavio.moffice.documentmanager.storage.dropbox;

import java.util.HashSet;
import java.util.Set;

/** The local files being uploaded to Dropbox right now. */
public final class DropboxUploader {
    private static final Set<String> uploading = new HashSet<>();

    private DropboxUploader() {
    }

    static synchronized void start(String path) {
        uploading.add(path);
    }

    static synchronized void finish(String path) {
        uploading.remove(path);
    }

    public static synchronized boolean isUploading(String path) {
        return uploading.contains(path);
    }
}
