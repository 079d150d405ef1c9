// Stands in for the Evernote (and Yinxiang Biji) service for the Evernote storage: one account whose
// notebooks, notes and the files sent to notes are kept in memory; loopback only.
package cn.norvavio.stubs.evernote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST /login?user&password gives {"key","premium","uploadRemaining"}. With "Authorization: Bearer KEY":
 * GET /list?parent=ID[&flat=1] gives {"entries":[{"id","parent","name","type","size","modified"}]}
 * (notebooks at the root; in a notebook, or flat in all of them, each note followed by its files);
 * POST /notebook?parent=&name, POST /note?notebook=ID|""(default)&name,
 * POST /upload?parent=NOTEBOOK_OR_NOTE&name[&replace=ID] with the bytes (into a notebook: a new note
 * holding the file), GET /download?id. A note holds at most 25 MB of files (100 MB premium); uploads
 * count against the monthly allowance. Errors: {"code"} -2 unknown parent, -800 over a limit.
 */
public class EvernoteServer {
    private static final class Entry {
        final String id = UUID.randomUUID().toString();
        final String parent;
        final String type;
        String name;
        byte[] bytes = new byte[0];
        long modified = System.currentTimeMillis();

        Entry(String parent, String type, String name) {
            this.parent = parent;
            this.type = type;
            this.name = name;
        }
    }

    private final String user;
    private final String password;
    private final boolean premium;
    private long uploadRemaining;
    private final List<Entry> entries = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    private final HttpServer server;

    public EvernoteServer(String user, String password, boolean premium, long uploadAllowance) throws IOException {
        this.user = user;
        this.password = password;
        this.premium = premium;
        this.uploadRemaining = uploadAllowance;
        entries.add(new Entry("", "notebook", "My Notebook"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A note made in another Evernote client, in the first notebook. */
    public synchronized void addNote(String name) {
        entries.add(new Entry(children("", "notebook").get(0).id, "note", name));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            if (path.equals("/login")) {
                if (!user.equals(q.get("user")) || !password.equals(q.get("password"))) {
                    error(ex, 401, -3);
                    return;
                }
                String key = UUID.randomUUID().toString();
                keys.add(key);
                send(ex, 200, new JSONObject().put("key", key).put("premium", premium).put("uploadRemaining", uploadRemaining));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !keys.contains(auth.replace("Bearer ", ""))) {
                error(ex, 401, -3);
                return;
            }
            switch (path) {
                case "/list": {
                    String parent = q.get("parent");
                    JSONArray out = new JSONArray();
                    if (parent.isEmpty() && !q.containsKey("flat")) {
                        for (Entry e : children("", "notebook")) out.put(json(e));
                    } else if (!parent.isEmpty() && find(parent, "notebook") == null) {
                        error(ex, 404, -2);
                        return;
                    } else {
                        for (Entry note : entries) {
                            if (!note.type.equals("note") || !(parent.isEmpty() || note.parent.equals(parent))) continue;
                            out.put(json(note));
                            for (Entry f : children(note.id, "file")) out.put(json(f));
                        }
                    }
                    send(ex, 200, new JSONObject().put("entries", out));
                    return;
                }
                case "/notebook":
                    if (!q.get("parent").isEmpty()) {
                        error(ex, 404, -2);
                        return;
                    }
                    entries.add(new Entry("", "notebook", q.get("name")));
                    send(ex, 200, new JSONObject());
                    return;
                case "/note": {
                    String nb = q.get("notebook");
                    Entry notebook = nb.isEmpty() ? children("", "notebook").get(0) : find(nb, "notebook");
                    if (notebook == null) {
                        error(ex, 404, -2);
                        return;
                    }
                    entries.add(new Entry(notebook.id, "note", q.get("name")));
                    send(ex, 200, new JSONObject());
                    return;
                }
                case "/upload": {
                    Entry note = find(q.get("parent"), "note");
                    Entry notebook = note == null ? find(q.get("parent"), "notebook") : null;
                    if (note == null && notebook == null) {
                        error(ex, 404, -2);
                        return;
                    }
                    Entry replaced = q.containsKey("replace") ? find(q.get("replace"), "file") : null;
                    long total = body.length;
                    if (note != null) for (Entry f : children(note.id, "file")) if (f != replaced) total += f.bytes.length;
                    if (body.length > uploadRemaining || total > (premium ? 100L : 25L) << 20) {
                        error(ex, 413, -800);
                        return;
                    }
                    if (note == null) {
                        note = new Entry(notebook.id, "note", q.get("name"));
                        entries.add(note);
                    }
                    Entry file = replaced != null ? replaced : new Entry(note.id, "file", q.get("name"));
                    if (replaced == null) entries.add(file);
                    file.bytes = body;
                    file.modified = note.modified = System.currentTimeMillis();
                    uploadRemaining -= body.length;
                    send(ex, 200, new JSONObject().put("uploadRemaining", uploadRemaining));
                    return;
                }
                case "/download": {
                    Entry file = find(q.get("id"), "file");
                    if (file == null) {
                        error(ex, 404, -2);
                        return;
                    }
                    ex.sendResponseHeaders(200, file.bytes.length == 0 ? -1 : file.bytes.length);
                    ex.getResponseBody().write(file.bytes);
                    ex.close();
                    return;
                }
                default:
                    error(ex, 404, -2);
            }
        } catch (Exception e) {
            error(ex, 500, -801);
        }
    }

    private List<Entry> children(String parent, String type) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries) if (e.parent.equals(parent) && e.type.equals(type)) out.add(e);
        return out;
    }

    private Entry find(String id, String type) {
        for (Entry e : entries) if (e.id.equals(id) && e.type.equals(type)) return e;
        return null;
    }

    private static JSONObject json(Entry e) throws Exception {
        return new JSONObject().put("id", e.id).put("parent", e.parent).put("name", e.name).put("type", e.type)
                .put("size", e.bytes.length).put("modified", e.modified);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void error(HttpExchange ex, int status, int code) throws IOException {
        try {
            send(ex, status, new JSONObject().put("code", code));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
        byte[] b = json.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
