/*
 * Talks to the Dropbox API v2 over HTTP POST for one linked account, turning metadata, move,
 * upload and shared-link calls into CSFileData or strings. Every public method builds a JSON
 * argument and hands it to call, which sends it with the bearer token. The argument goes either as
 * the body or, for uploads, in a header while the file streams as the body. A 409 answer becomes
 * error code -2, and other failures become code -1, all as CloudStorageException. The instance
 * keeps only the trimmed server address and the token.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

/**
 * The Dropbox account linked in the storage tab, for link sharing: file metadata, move, upload and shared links
 * (Dropbox API v2 at the storage's address, with the account's bearer token). A file's id is its path.
 */
public class DropboxCloudStorageApi extends CloudStorageApi {
    private final String server;
    private final String token;

    public DropboxCloudStorageApi(String server, String token) {
        // Drops one trailing slash so endpoints such as /2/files/upload join without a double
        // slash.
        this.server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        this.token = token;
    }

    /**
     * Returns the parsed JSON reply; listener may be null and is used only when upload is set.
     */
    private JSONObject call(String endpoint, JSONObject arg, File upload, TransferListener listener) throws CloudStorageException {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server + endpoint).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + token);
            if (upload != null) {
                // The body carries the file bytes, so the JSON argument travels in the
                // Dropbox-API-Arg header instead.
                c.setRequestProperty("Dropbox-API-Arg",
                        cn.norvavio.moffice.documentmanager.storage.dropbox.DropboxFiles.headerSafe(arg.toString()));
                c.setRequestProperty("Content-Type", "application/octet-stream");
                // Fixed-length streaming sends the file without buffering it whole; the bytes
                // written must match this length.
                c.setFixedLengthStreamingMode(upload.length());
                if (listener != null) listener.onStarted();
                try (OutputStream o = c.getOutputStream(); InputStream in = new FileInputStream(upload)) {
                    byte[] buf = new byte[16384];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        // Cancellation is checked before each 16 KB chunk, so a stop takes effect
                        // at most one chunk late.
                        if (listener != null && listener.shouldStop()) throw new CloudStorageException(-1, "cancelled");
                        o.write(buf, 0, n);
                        done += n;
                        if (listener != null) listener.onProgress(done, upload.length());
                    }
                }
            } else {
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(arg.toString().getBytes("UTF-8"));
                }
            }
            int code = c.getResponseCode();
            // A 409 is reported apart, with code -2, from every other non-200 answer.
            if (code == 409) throw new CloudStorageException(-2, "not found");
            if (code != 200) throw new CloudStorageException(-1, "HTTP " + code);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new CloudStorageException(-1, e.getMessage());
        }
    }

    private static CSFileData toFileData(JSONObject o) {
        String path = o.optString("path_display");
        // The parent is everything before the last slash: /Docs/a.txt gives /Docs, while /a.txt or
        // a path with no slash gives an empty string.
        return new CSFileData(path, path.substring(0, Math.max(0, path.lastIndexOf('/'))), o.optString("name"),
                o.optLong("size"), o.optLong("server_modified"), "folder".equals(o.optString(".tag")), false, 0);
    }

    @Override
    public CSFileData getFileMetadata(String path) throws CloudStorageException {
        try {
            return toFileData(call("/2/files/get_metadata", new JSONObject().put("path", path), null, null));
        } catch (JSONException e) {
            throw new CloudStorageException(-1, e.getMessage());
        }
    }

    @Override
    public void renameFile(String fileId, String newName) throws CloudStorageException {
        try {
            call("/2/files/move_v2", new JSONObject().put("from_path", fileId)
                    .put("to_path", fileId.substring(0, fileId.lastIndexOf('/') + 1) + newName), null, null);
        } catch (JSONException e) {
            throw new CloudStorageException(-1, e.getMessage());
        }
    }

    @Override
    public String getShareLink(String fileId) throws CloudStorageException {
        try {
            // Returns null when the reply has no url field.
            return call("/2/sharing/create_shared_link_with_settings", new JSONObject().put("path", fileId), null, null).optString("url", null);
        } catch (JSONException e) {
            throw new CloudStorageException(-1, e.getMessage());
        }
    }

    @Override
    public CSFileData uploadFile(String folder, String localPath, TransferListener listener) throws CloudStorageException {
        File local = new File(localPath);
        try {
            // Overwrite mode replaces a file of the same name in folder.
            JSONObject arg = new JSONObject().put("path", folder + "/" + local.getName()).put("mode", "overwrite");
            CSFileData data = toFileData(call("/2/files/upload", arg, local, listener));
            // onFinished is heard only after a successful upload, with the new file's path as its
            // id.
            if (listener != null) listener.onFinished(data.getFileId());
            return data;
        } catch (JSONException e) {
            throw new CloudStorageException(-1, e.getMessage());
        }
    }
}
