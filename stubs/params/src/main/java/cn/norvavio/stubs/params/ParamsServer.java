// Stands in for the app's parameter server: switches by key (params?key=KEY, e.g. premium_v2) and the
// premium offer (premium). Answers what the test sets; loopback only.
package cn.norvavio.stubs.params;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /params?key=KEY answers {"result":0,"status":STATUS,"extras":[{"key","value"}...]} for a key
 * that was set, else {"result":1}; GET /premium answers {"products":[...]}.
 */
public class ParamsServer {
    private final Map<String, String> params = new ConcurrentHashMap<>();
    private volatile String products = "[]";
    private final HttpServer server;

    public ParamsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/params", ex -> {
            String q = ex.getRequestURI().getQuery();
            String key = q != null && q.startsWith("key=") ? q.substring(4) : "";
            String p = params.get(key);
            answer(ex, p != null ? p : "{\"result\":1}");
        });
        server.createContext("/premium", ex -> answer(ex, "{\"products\":" + products + "}"));
    }

    /** Sets KEY's status and extras, given as alternating names and values. */
    public void set(String key, String status, String... extras) {
        StringBuilder sb = new StringBuilder("{\"result\":0,\"status\":\"" + status + "\",\"extras\":[");
        for (int i = 0; i + 1 < extras.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append("{\"key\":\"").append(extras[i]).append("\",\"value\":\"").append(extras[i + 1]).append("\"}");
        }
        params.put(key, sb.append("]}").toString());
    }

    public void setProducts(String... ids) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < ids.length; i++) sb.append(i > 0 ? ",\"" : "\"").append(ids[i]).append('"');
        products = sb.append(']').toString();
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
