// Stands in for the roaming (cloud document) server that WPSQingService's core talks to: accounts,
// folders of files, uploads and downloads, share links and the roaming records. Loopback only.
package cn.norvavio.stubs.qing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * API under /qing/ (all but login need the header X-Qing-Token):
 * POST login (user, password) -> {"token","userid"}; GET list?parent -> [entries];
 * POST upload?parent&name[&id] body=bytes -> entry; GET download?id -> bytes;
 * POST mkdir?parent&name -> entry; POST rename?id&name; POST delete?id; POST times?id&mtime;
 * GET link?id&preview -> url text; GET records?since&limit&offset -> [records]; POST records?id&path&type.
 * Entry: {"id","name","parent","size","mtime","folder"}; record: {"id","name","path","type","time"}.
 */
public class QingServer {
    static final class Entry {
        String id, name, parent, owner;
        boolean folder;
        byte[] data = new byte[0];
        long mtime;
    }

    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();
    private final List<String[]> records = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private String base;

    public QingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/qing/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                send(ex, 400, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public void addUser(String user, String password) {
        passwords.put(user, password);
    }

    public String start() {
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().substring("/qing/".length());
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        if ("login".equals(op)) {
            q.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            String user = q.get("user");
            if (user == null || !q.getOrDefault("password", "").equals(passwords.get(user))) {
                send(ex, 401, "bad login".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String token = "t" + ids.incrementAndGet();
            tokens.put(token, user);
            send(ex, 200, ("{\"token\":\"" + token + "\",\"userid\":\"" + user + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-Qing-Token")));
        if (user == null) {
            send(ex, 401, "no session".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String parent = q.getOrDefault("parent", "0");
        Entry e = q.containsKey("id") ? entries.get(q.get("id")) : null;
        if (e != null && !e.owner.equals(user)) {
            e = null;
        }
        switch (op) {
            case "list": {
                StringBuilder sb = new StringBuilder("[");
                for (Entry c : entries.values()) {
                    if (c.owner.equals(user) && c.parent.equals(parent)) {
                        sb.append(sb.length() > 1 ? "," : "").append(json(c));
                    }
                }
                send(ex, 200, sb.append(']').toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "upload":
            case "mkdir": {
                if (e == null) {
                    e = new Entry();
                    e.id = String.valueOf(ids.incrementAndGet());
                    e.owner = user;
                    e.parent = parent;
                    e.name = q.get("name");
                    e.folder = "mkdir".equals(op);
                    entries.put(e.id, e);
                }
                e.data = body;
                e.mtime = System.currentTimeMillis();
                send(ex, 200, json(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "records": {
                if ("POST".equals(ex.getRequestMethod())) {
                    synchronized (records) {
                        records.add(new String[] {user, q.get("id"), q.get("path"), q.get("type"),
                                String.valueOf(System.currentTimeMillis())});
                    }
                    send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                long since = Long.parseLong(q.getOrDefault("since", "0"));
                int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
                int skip = Integer.parseInt(q.getOrDefault("offset", "0"));
                StringBuilder sb = new StringBuilder("[");
                synchronized (records) {
                    for (int i = records.size() - 1; i >= 0 && limit > 0; i--) {
                        String[] r = records.get(i);
                        if (r[0].equals(user) && Long.parseLong(r[4]) > since && skip-- <= 0) {
                            limit--;
                            Entry f = entries.get(String.valueOf(r[1]));
                            sb.append(sb.length() > 1 ? "," : "").append("{\"id\":").append(str(r[1]))
                                    .append(",\"name\":").append(str(f == null ? null : f.name))
                                    .append(",\"path\":").append(str(r[2])).append(",\"type\":").append(str(r[3]))
                                    .append(",\"time\":").append(r[4]).append('}');
                        }
                    }
                }
                send(ex, 200, sb.append(']').toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
        }
        if (e == null) {
            send(ex, 404, "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (op) {
            case "download":
                send(ex, 200, e.data);
                return;
            case "rename":
                e.name = q.get("name");
                break;
            case "delete":
                entries.remove(e.id);
                break;
            case "times":
                e.mtime = Long.parseLong(q.get("mtime"));
                break;
            case "link":
                send(ex, 200, (base + "s/" + e.id + ("1".equals(q.get("preview")) ? "?preview" : ""))
                        .getBytes(StandardCharsets.UTF_8));
                return;
            default:
                send(ex, 404, "no such call".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, json(e).getBytes(StandardCharsets.UTF_8));
    }

    private static String json(Entry e) {
        return "{\"id\":" + str(e.id) + ",\"name\":" + str(e.name) + ",\"parent\":" + str(e.parent)
                + ",\"size\":" + e.data.length + ",\"mtime\":" + e.mtime + ",\"folder\":" + e.folder + "}";
    }

    private static String str(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> m = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, byte[] b) throws IOException {
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
