/*
 * Talks to the Dropbox HTTP API through CloudFilesView.http, at the url of the built-in Dropbox
 * entry, using a bearer token stored in the "storage" preferences under "dropbox.token". signIn
 * posts a password grant and stores the returned access token. Every later call builds its headers
 * through headers(), which throws AuthException when no token is stored, so a sign-in must come
 * first. list follows cursors until has_more is false, download writes the whole response to a
 * local file, and upload marks the file in DropboxUploader for as long as the request runs. view
 * links the browser on screen so goBack can be forwarded to it.
 */
package cn.norvavio.moffice.documentmanager.storage.dropbox;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.storage.CloudFilesView;
import cn.norvavio.moffice.documentmanager.storage.Storage;
import cn.norvavio.moffice.documentmanager.storage.StorageManager;

/**
 * The Dropbox account of the storage tab, spoken to at the address of the built-in Dropbox entry:
 * sign-in (oauth2/token) gives a bearer token kept in the preferences, files/list_folder lists a
 * folder, files/download and files/upload move a file. DropboxActivity shows it.
 */
public class DropboxFiles {
    public final Storage storage;
    /** The browser currently showing this account, if any. */
    public CloudFilesView view;

    public DropboxFiles(Storage storage) {
        this.storage = storage;
    }

    private String server() {
        String url = "";
        // When more than one built-in entry matches, the last one wins; with no match the url
        // stays empty and each endpoint becomes just its path.
        for (StorageManager.StorageItem item : storage.storageItems) {
            if (item.name.equals(storage.getContext().getString(R.string.dropbox)) && !item.userAdded) {
                url = item.url;
            }
        }
        // A single trailing slash is cut so joining with "/2/..." gives one slash, e.g. "host/"
        // becomes "host".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private String token() {
        return storage.getContext().getSharedPreferences("storage", Context.MODE_PRIVATE).getString("dropbox.token", null);
    }

    /** Forgets the linked account. */
    public void unlink() {
        storage.getContext().getSharedPreferences("storage", Context.MODE_PRIVATE).edit().remove("dropbox.token").commit();
    }

    /** Signs in; the token is kept for later sessions. */
    public void signIn(String user, String password) throws Exception {
        // Both values go through URLEncoder so an '&' or '=' in a password cannot split the form
        // fields.
        String form = "grant_type=password&username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // The reply must be JSON containing access_token; otherwise a JSONException propagates and
        // no token is stored.
        JSONObject answer = new JSONObject(new String(CloudFilesView.http("POST", server() + "/oauth2/token", headers,
                new ByteArrayInputStream(form.getBytes("UTF-8"))), "UTF-8"));
        storage.getContext().getSharedPreferences("storage", Context.MODE_PRIVATE).edit()
                .putString("dropbox.token", answer.getString("access_token")).commit();
    }

    /** A header carries ASCII only: Dropbox reads the rest as JSON escapes ("HTTP header safe" JSON). */
    public static String headerSafe(String arg) {
        StringBuilder safe = new StringBuilder();
        for (char c : arg.toCharArray()) {
            safe.append(c < 0x7f ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return safe.toString();
    }

    private Map<String, String> headers(String arg) throws Exception {
        String token = token();
        if (token == null) {
            throw new CloudFilesView.AuthException("not linked");
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        // With an argument, the request is a content call: the JSON argument goes in the
        // Dropbox-API-Arg header and the body is raw bytes. Without one, the JSON goes in the
        // body.
        if (arg != null) {
            headers.put("Dropbox-API-Arg", headerSafe(arg));
            headers.put("Content-Type", "application/octet-stream");
        } else {
            headers.put("Content-Type", "application/json");
        }
        return headers;
    }

    public List<CloudFilesView.Entry> list(String path) throws Exception {
        // The account root is the empty path, as DropboxActivity opens it.
        byte[] request = new JSONObject().put("path", path).toString().getBytes("UTF-8");
        JSONObject answer = new JSONObject(new String(CloudFilesView.http("POST", server() + "/2/files/list_folder", headers(null),
                new ByteArrayInputStream(request)), "UTF-8"));
        List<CloudFilesView.Entry> entries = new ArrayList<>();
        while (true) {
            JSONArray files = answer.getJSONArray("entries");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                // optLong gives 0 for folder entries, which carry no size.
                entries.add(new CloudFilesView.Entry(file.getString("name"), file.getString("path_display"),
                        "folder".equals(file.getString(".tag")), file.optLong("size")));
            }
            if (!answer.optBoolean("has_more")) {
                break;
            }
            // A follow-up request carries only the cursor from the previous page.
            request = new JSONObject().put("cursor", answer.getString("cursor")).toString().getBytes("UTF-8");
            // Headers are rebuilt for each page, so a token removed mid-listing makes the next
            // page throw AuthException.
            answer = new JSONObject(new String(CloudFilesView.http("POST", server() + "/2/files/list_folder/continue", headers(null),
                    new ByteArrayInputStream(request)), "UTF-8"));
        }
        return entries;
    }

    public void download(String path, File local) throws Exception {
        // The download request has no body; the whole file is held in memory before it is written
        // out.
        byte[] data = CloudFilesView.http("POST", server() + "/2/files/download", headers(new JSONObject().put("path", path).toString()), null);
        try (OutputStream out = new FileOutputStream(local)) {
            out.write(data);
        }
    }

    public void upload(File local, String folder) throws Exception {
        // Marked before the file is opened so the finally clears the mark even when opening the
        // file or the request fails.
        DropboxUploader.start(local.getAbsolutePath());
        try (InputStream in = new FileInputStream(local)) {
            // Example: folder "" and file report.doc give "/report.doc" at the root; mode
            // "overwrite" replaces a file of the same name.
            String arg = new JSONObject().put("path", folder + "/" + local.getName()).put("mode", "overwrite").toString();
            CloudFilesView.http("POST", server() + "/2/files/upload", headers(arg), in);
        } finally {
            DropboxUploader.finish(local.getAbsolutePath());
        }
    }

    public void goBack() {
        if (view != null) {
            view.goBack();
        }
    }
}
