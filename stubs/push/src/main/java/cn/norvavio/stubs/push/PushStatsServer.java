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

/** API: POST /push/register with a form body (regid, pkg, channel); answers 200 "ok". */
public class PushStatsServer {
    /** The bodies of the registration reports received, oldest first. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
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
