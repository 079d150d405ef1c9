/*
 * Supplies the Google Docs operations that CloudFilesView browses with. Each request first calls
 * headers(), which signs in on the first call and keeps the Auth token in token; onAuthFailed
 * drops it, so the next request signs in again. Entries carry a Drive file id as their path,
 * starting from "root", so list, download and upload all address files by id. With no user name
 * stored, open() goes straight to the login prompt and sends no request.
 */
package cn.norvavio.moffice.documentmanager.storage.googledocs;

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

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.storage.CloudFilesView;
import cn.norvavio.moffice.documentmanager.storage.Storage;
import cn.norvavio.moffice.documentmanager.storage.StorageManager;

/**
 * Browses Google Docs at the address of its storage entry. Signs in with the entry's account
 * (accounts/ClientLogin gives an Auth token), lists a folder's children (drive/v3/files), fetches
 * a file (alt=media) and uploads one (upload/drive/v3/files). Without an account, or when it is
 * refused, the account is asked for and kept with Storage.setGdocSetting.
 */
public class GDoc extends CloudFilesView {
    /**
     * The mime type Drive gives folders; list compares each file's mimeType with it to set the
     * entry's folder flag.
     */
    private static final String FOLDER = "application/vnd.google-apps.folder";
    public Settings settings;
    /**
     * Whether open() swaps the storage's views for this one before loading.
     */
    private final boolean direct;
    /**
     * Null until the first request signs in, and null again after onAuthFailed.
     */
    private String token;

    public static final class Settings {
        public final StorageManager.StorageItem item;
        public final String userAgent;

        public Settings(StorageManager.StorageItem item, String userAgent) {
            this.item = item;
            this.userAgent = userAgent;
        }
    }

    /**
     * Not direct, so the first listing (or the login prompt) starts right away from the
     * constructor.
     */
    public GDoc(Storage storage, Settings settings) {
        this(storage, settings, false);
        open();
    }

    /** With direct true nothing is loaded until open(), which also puts the browser on screen. */
    public GDoc(Storage storage, Settings settings, boolean direct) {
        super(storage.getContext(), storage);
        this.settings = settings;
        this.direct = direct;
    }

    public void open() {
        if (direct) {
            storage.removeAllViews();
            storage.addView(this);
        }
        // With a null or empty user name, no sign-in is tried and the account is asked for first.
        if (settings.item.userName == null || settings.item.userName.isEmpty()) {
            onAuthFailed();
        } else {
            // "root" is Drive's alias for the top folder, used as the id of the starting folder.
            start(new Entry(settings.item.name, "root", true, 0));
        }
    }

    private String server() {
        String url = settings.item.url;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private Map<String, String> headers() throws Exception {
        if (token == null) {
            // User and password are URL-encoded so that a "&" or "=" in them can't split the form
            // fields; a password "a&b" is sent as "a%26b".
            String form = "accountType=HOSTED_OR_GOOGLE&service=writely&Email=" + URLEncoder.encode(settings.item.userName, "UTF-8")
                    + "&Passwd=" + URLEncoder.encode(settings.item.password, "UTF-8");
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            String answer = new String(http("POST", server() + "/accounts/ClientLogin", headers,
                    new ByteArrayInputStream(form.getBytes("UTF-8"))), "UTF-8");
            // The answer is key=value lines; the text after "Auth=" (5 characters) on the Auth
            // line is kept, so "SID=x\nAuth=abc\n" gives "abc".
            for (String line : answer.split("\n")) {
                if (line.startsWith("Auth=")) {
                    token = line.substring(5).trim();
                }
            }
            // No Auth line means the sign-in was refused; the whole answer becomes the exception
            // message.
            if (token == null) {
                throw new AuthException(answer);
            }
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "GoogleLogin auth=" + token);
        if (settings.userAgent != null) {
            headers.put("User-Agent", settings.userAgent);
        }
        return headers;
    }

    @Override
    protected List<Entry> list(Entry folder) throws Exception {
        // The Drive query is `'<id>' in parents`, encoded whole because it holds quotes and
        // spaces.
        String query = URLEncoder.encode("'" + folder.path + "' in parents", "UTF-8");
        List<Entry> entries = new ArrayList<>();
        // page starts as "" so the first request has no page token; each answer sets it to
        // "&pageToken=…" for the next request, or to null to end. Two pages of results take two
        // requests.
        for (String page = ""; page != null; ) {
            JSONObject answer = new JSONObject(new String(http("GET", server() + "/drive/v3/files?q=" + query + page, headers(), null), "UTF-8"));
            JSONArray files = answer.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                // optLong gives 0 when an entry has no size.
                entries.add(new Entry(file.getString("name"), file.getString("id"), FOLDER.equals(file.optString("mimeType")), file.optLong("size")));
            }
            page = answer.has("nextPageToken") ? "&pageToken=" + URLEncoder.encode(answer.getString("nextPageToken"), "UTF-8") : null;
        }
        return entries;
    }

    @Override
    protected void download(Entry file, File local) throws Exception {
        // alt=media asks for the file's content rather than its metadata; the whole file is held
        // in memory before it is written.
        byte[] data = http("GET", server() + "/drive/v3/files/" + URLEncoder.encode(file.path, "UTF-8") + "?alt=media", headers(), null);
        try (OutputStream out = new FileOutputStream(local)) {
            out.write(data);
        }
    }

    @Override
    protected void upload(File local, Entry folder) throws Exception {
        try (InputStream in = new FileInputStream(local)) {
            // uploadType=media sends the file's bytes as the body; the name and the parent
            // folder's id go in the query.
            http("POST", server() + "/upload/drive/v3/files?uploadType=media&name=" + URLEncoder.encode(local.getName(), "UTF-8")
                    + "&parents=" + URLEncoder.encode(folder.path, "UTF-8"), headers(), in);
        }
    }

    @Override
    protected File localRoot() {
        // Local copies go under googleDocsPath in a folder named after the storage entry, so
        // entries with different names keep their files apart.
        return new File(OfficeApp.getInstance().googleDocsPath, settings.item.name);
    }

    @Override
    protected void onAuthFailed() {
        // Cleared so the next headers() call signs in again instead of reusing the refused token.
        token = null;
        showLogin(settings.item, false, new Runnable() {
            @Override
            public void run() {
                // After the prompt is confirmed, the settings are saved to the storage list and
                // browsing restarts at the top folder.
                storage.setGdocSetting(settings);
                start(new Entry(settings.item.name, "root", true, 0));
            }
        });
    }
}
