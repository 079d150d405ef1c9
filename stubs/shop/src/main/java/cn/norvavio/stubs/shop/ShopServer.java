// Stands in for the theme and template shop server: the shop pages, the theme list, skin files and the
// shop's API that the pages' JavaScript bridges call. Serves what the test puts in it; loopback only.
package cn.norvavio.stubs.shop;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GET /PATH answers what was put under PATH (404 otherwise); for a GET with a query the query is
 * recorded. POST /PATH records "PATH body" and answers what was put under PATH.
 */
public class ShopServer {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Requests with data: "PATH?QUERY" for GETs with a query, "PATH BODY" for POSTs. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ShopServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath().substring(1);
            try (InputStream in = ex.getRequestBody()) {
                if ("POST".equals(ex.getRequestMethod())) {
                    requests.add(path + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } else if (ex.getRequestURI().getRawQuery() != null) {
                    requests.add(path + "?" + ex.getRequestURI().getRawQuery());
                }
            }
            byte[] b = files.get(path);
            if (b == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(b);
                }
            }
            ex.close();
        });
    }

    public void put(String path, String content) {
        files.put(path, content.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String path, byte[] content) {
        files.put(path, content);
    }

    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
