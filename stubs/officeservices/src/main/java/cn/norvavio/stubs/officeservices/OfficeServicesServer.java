// Stands in for the app's own online services, which can't be had: the update server (both
// checks and the package download), the online template store, the daily promotion, the usage
// statistics collector, the news of the info badge, and the forum, help and licence pages.
// Loopback only; what it answers is set by the test or run that starts it.
package cn.norvavio.stubs.officeservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /check... (update check) and /version... answer {"version", "url", "notes": [..]} for the
 * newest version; GET /templates answers the template list; GET /promotion the day's promotion;
 * GET /info the news items; POST /stats stores the uploaded statistics; any other GET path answers
 * the file put there (packages, templates, pages), else 404. Each request's path and query is kept.
 */
public class OfficeServicesServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> statistics = new ArrayList<>();
    private String newestVersion = "1.0";
    private String templates = "[]";
    private String promotion = "{\"product\":\"\",\"status\":0}";
    private String info = "[]";

    public OfficeServicesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving; gives the base address ("http://127.0.0.1:PORT/"). */
    public String start() {
        server.start();
        return base();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The newest version, its package (served at /app.apk) and what it brings. */
    public synchronized void setNewestVersion(String version, byte[] apk, String... notes) {
        newestVersion = version;
        files.put("/app.apk", apk);
        StringBuilder n = new StringBuilder();
        for (String s : notes) n.append(n.length() > 0 ? "," : "").append('"').append(s).append('"');
        notesJson = "[" + n + "]";
    }

    private String notesJson = "[]";

    public synchronized void setTemplates(String json) {
        templates = json;
    }

    public synchronized void setPromotion(String product, int status) {
        promotion = "{\"product\":\"" + product + "\",\"status\":" + status + "}";
    }

    public synchronized void setInfo(String json) {
        info = json;
    }

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<String> getStatistics() {
        return new ArrayList<>(statistics);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body;
        String type = "application/json";
        synchronized (this) {
            requests.add(path + (query == null ? "" : "?" + query));
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/stats")) {
                statistics.add(new String(read(ex.getRequestBody()), "UTF-8"));
                body = "{}".getBytes("UTF-8");
            } else if (path.startsWith("/check") || path.startsWith("/version")) {
                body = ("{\"version\":\"" + newestVersion + "\",\"url\":\"" + base() + "app.apk\",\"notes\":" + notesJson + "}").getBytes("UTF-8");
            } else if (path.equals("/templates")) {
                body = templates.getBytes("UTF-8");
            } else if (path.equals("/promotion")) {
                body = promotion.getBytes("UTF-8");
            } else if (path.equals("/info")) {
                body = info.getBytes("UTF-8");
            } else {
                body = files.get(path);
                type = "application/octet-stream";
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
