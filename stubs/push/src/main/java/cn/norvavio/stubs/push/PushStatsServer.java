// Stands in for the push statistics server that receives the push registration reports
// (PushSettings.reportRegister). Keeps the reports it is sent; loopback only.
package cn.norvavio.stubs.push;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * API: POST /push/register with a form body (regid, pkg, channel); answers 200 "ok".
 * GET /push/pre_download?... answers {"pre_downloads": preDownloads}; GET /push/file/NAME answers
 * the bytes put in files under NAME (404 if none). GET /push/splash?... answers splash (404 when null);
 * GET /push/splash_shown?id=ID records ID in splashShown.
 */
public class PushStatsServer {
    /** The bodies of the registration reports received, oldest first. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** The queries of the pre_download requests received, oldest first. */
    public final List<String> preDownloadQueries = new CopyOnWriteArrayList<>();
    /** The JSON array of items pre_download answers with. */
    public volatile String preDownloads = "[]";
    /** The splash the start page is offered, {"id", "image", "url"}, or null for none. */
    public volatile String splash;
    /** Ids of the splashes reported shown, oldest first. */
    public final List<String> splashShown = new CopyOnWriteArrayList<>();
    public final java.util.Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer server;

    public PushStatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/push/register", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    ex.sendResponseHeaders(405, -1);
                    return;
                }
                reports.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, ok.length);
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(ok);
                }
            }
        });
        server.createContext("/push/pre_download", ex -> {
            preDownloadQueries.add(ex.getRequestURI().getRawQuery());
            answer(ex, ("{\"pre_downloads\":" + preDownloads + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/push/splash", ex -> {
            String q = ex.getRequestURI().getRawQuery();
            if (ex.getRequestURI().getPath().equals("/push/splash_shown")) {
                splashShown.add(q == null ? "" : q.replaceFirst("^id=", ""));
                answer(ex, "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                String s = splash;
                answer(ex, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/push/file/", ex -> answer(ex, files.get(ex.getRequestURI().getPath().substring("/push/file/".length()))));
    }

    private void answer(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Starts the server and returns its base URL (ending in "/"). */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
