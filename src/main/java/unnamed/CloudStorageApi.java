package unnamed;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Evernote service, reached through the setting server_evernote (international) or
 * server_yinxiang (China), by the region chosen. Notebooks hold notes; a note holds files.
 */
public class CloudStorageApi {
    /** The notebook last listed: where a new note goes when asked for the open notebook. */
    private volatile String openNotebookId;

    private static String baseUrl() {
        return OfficeApp.getInstance().getServerUrl(EvernoteUtils.getRegion() == 1 ? "yinxiang" : "evernote");
    }

    /** Signs in; returns the session key and stores the account's upload quota and premium state. */
    public String login(String user, String password) throws CloudStorageException {
        JSONObject r = call("POST", "login?user=" + enc(user) + "&password=" + enc(password), null, null, null);
        try {
            PreferenceManager.get(PreferenceManager.PrefScope.SP).putLong(PrefKey.CLOUD_CS_EVERNOTE_QUOTA_REMAINING, r.getLong("uploadRemaining"));
            OfficeApp.getInstance().getPrefs().edit().putBoolean("evernote_premium", r.getBoolean("premium")).apply();
            return r.getString("key");
        } catch (JSONException e) {
            throw new CloudStorageException(-801, e.getMessage());
        }
    }

    /** Notebooks at the root; inside a notebook its notes (tags), each followed by its files. */
    public List<CSFileData> listFiles(String key, CSFileData folder) throws CloudStorageException {
        return list(key, folder, false);
    }

    /** All notes of the folder (every notebook at the root), each followed by its files. */
    public List<CSFileData> listNotes(String key, CSFileData folder) throws CloudStorageException {
        List<CSFileData> notes = list(key, folder, true);
        int count = 0;
        for (CSFileData d : notes) if (d.isTag()) count++;
        EvernoteUtils.setNoteCount(count);
        return notes;
    }

    private List<CSFileData> list(String key, CSFileData folder, boolean flat) throws CloudStorageException {
        String id = folder.getFileId();
        if (!id.isEmpty() && folder.isFolder()) openNotebookId = id;
        JSONObject r = call("GET", "list?parent=" + enc(id) + (flat ? "&flat=1" : ""), key, null, null);
        List<CSFileData> out = new ArrayList<>();
        try {
            JSONArray a = r.getJSONArray("entries");
            for (int i = 0; i < a.length(); i++) {
                JSONObject e = a.getJSONObject(i);
                String type = e.getString("type");
                out.add(new CSFileData(e.getString("id"), e.getString("parent"), e.getString("name"),
                        e.optLong("size"), e.getLong("modified"), type.equals("notebook"), type.equals("note"),
                        e.optInt("permission")));
            }
        } catch (JSONException e) {
            throw new CloudStorageException(-801, e.getMessage());
        }
        return out;
    }

    public boolean createNotebook(String key, CSFileData parent, String name) throws CloudStorageException {
        call("POST", "notebook?parent=" + enc(parent.getFileId()) + "&name=" + enc(name), key, null, null);
        return true;
    }

    /** A new empty note, in the notebook last listed (inOpenNotebook) or in the default notebook. */
    public boolean createNote(String key, boolean inOpenNotebook, String name) throws CloudStorageException {
        String notebook = inOpenNotebook && openNotebookId != null ? openNotebookId : "";
        call("POST", "note?notebook=" + enc(notebook) + "&name=" + enc(name), key, null, null);
        return true;
    }

    /**
     * Sends a file to "parentId/name": into a note it is added to the note (replacing replaceId when
     * given); into a notebook it becomes a new note holding the file.
     */
    public void upload(String key, String uploadPath, File file, String replaceId) throws CloudStorageException {
        int slash = uploadPath.lastIndexOf('/');
        JSONObject r = call("POST", "upload?parent=" + enc(uploadPath.substring(0, slash)) + "&name=" + enc(uploadPath.substring(slash + 1))
                + (replaceId != null ? "&replace=" + enc(replaceId) : ""), key, file, null);
        PreferenceManager.get(PreferenceManager.PrefScope.SP).putLong(PrefKey.CLOUD_CS_EVERNOTE_QUOTA_REMAINING, r.optLong("uploadRemaining"));
    }

    public void download(String key, String fileId, File target) throws CloudStorageException {
        call("GET", "download?id=" + enc(fileId), key, null, target);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Error answers carry {"code"}: -2 unknown notebook or note, -800 over a limit. */
    private static JSONObject call(String method, String path, String key, File body, File target) throws CloudStorageException {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setRequestMethod(method);
            if (key != null) c.setRequestProperty("Authorization", "Bearer " + key);
            if (body != null) {
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(body.length());
                try (InputStream in = new FileInputStream(body); OutputStream o = c.getOutputStream()) {
                    copy(in, o);
                }
            } else if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            if (status < 400 && target != null) {
                try (OutputStream o = new FileOutputStream(target)) {
                    copy(in, o);
                }
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) copy(in, buf);
            JSONObject r = new JSONObject(buf.size() == 0 ? "{}" : buf.toString("UTF-8"));
            if (status >= 400) throw new CloudStorageException(r.optInt("code", -801), r.optString("error"));
            return r;
        } catch (IOException e) {
            throw new CloudStorageException(-1, e.getMessage());
        } catch (JSONException e) {
            throw new CloudStorageException(-801, e.getMessage());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
    }

    // Link sharing, offered by the file storages (DropboxCloudStorageApi); notes have none of it.

    /** The file at a path; a missing one is error -2. */
    public CSFileData getFileMetadata(String path) throws CloudStorageException {
        throw new CloudStorageException(-1, "not offered by this storage");
    }

    public void renameFile(String fileId, String newName) throws CloudStorageException {
        throw new CloudStorageException(-1, "not offered by this storage");
    }

    public String getShareLink(String fileId) throws CloudStorageException {
        throw new CloudStorageException(-1, "not offered by this storage");
    }

    public CSFileData uploadFile(String folder, String localPath, TransferListener listener) throws CloudStorageException {
        throw new CloudStorageException(-1, "not offered by this storage");
    }
}
