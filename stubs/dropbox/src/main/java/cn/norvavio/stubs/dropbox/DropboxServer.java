// Stands in for the Dropbox API (api.dropboxapi.com / content.dropboxapi.com) and its sign-in,
// for the storage tab's Dropbox browser. Keeps the files in a folder on this machine; loopback only.
package cn.norvavio.stubs.dropbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * POST /oauth2/token (grant_type=password, username, password) gives {"access_token"};
 * POST /2/files/list_folder {"path"} gives {"entries":[{".tag","name","path_display","size"}]};
 * POST /2/files/download and /2/files/upload take {"path"} in the Dropbox-API-Arg header.
 * POST /2/files/get_metadata {"path"} gives the entry (409 when missing); /2/files/move_v2 {"from_path", "to_path"};
 * /2/sharing/create_shared_link_with_settings {"path"} gives {"url"} (under /s/ of this server).
 * Requests other than sign-in need "Authorization: Bearer TOKEN".
 */
public class DropboxServer {
    private final File root;
    private final String user;
    private final String password;
    private final Set<String> tokens = new HashSet<>();
    private final HttpServer server;

    public DropboxServer(File root, String user, String password) throws IOException {
        this.root = root;
        this.user = user;
        this.password = password;
        root.mkdirs();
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

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = read(exchange.getRequestBody());
            if (path.equals("/oauth2/token")) {
                String form = new String(body, "UTF-8");
                if (form.contains("username=" + enc(user)) && form.contains("password=" + enc(password))) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    send(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "bearer").toString().getBytes("UTF-8"));
                } else {
                    send(exchange, 400, "{\"error\":\"invalid_grant\"}".getBytes("UTF-8"));
                }
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) {
                send(exchange, 401, "{\"error\":\"invalid_access_token\"}".getBytes("UTF-8"));
                return;
            }
            String argHeader = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
            JSONObject arg = new JSONObject(argHeader != null ? argHeader : new String(body, "UTF-8"));
            if (path.equals("/2/files/move_v2")) {
                File from = file(arg.getString("from_path"));
                boolean moved = from.exists() && from.renameTo(file(arg.getString("to_path")));
                send(exchange, moved ? 200 : 409, new JSONObject().put("metadata", new JSONObject().put("path_display", arg.getString("to_path"))).toString().getBytes("UTF-8"));
                return;
            }
            File file = file(arg.getString("path"));
            switch (path) {
                case "/2/files/get_metadata":
                    send(exchange, file.exists() ? 200 : 409, (file.exists() ? entry(file, arg.getString("path")) : new JSONObject().put("error_summary", "path/not_found/")).toString().getBytes("UTF-8"));
                    break;
                case "/2/sharing/create_shared_link_with_settings":
                    String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                    // The Dropbox API can also share folders and answers with an error when a link
                    // already exists; this stub gives 409 for folders and a URL for any file every
                    // time.
                    send(exchange, file.isFile() ? 200 : 409, new JSONObject().put("url", host + "/s" + arg.getString("path")).toString().getBytes("UTF-8"));
                    break;
                case "/2/files/list_folder": {
                    JSONArray entries = new JSONArray();
                    File[] children = file.listFiles();
                    for (File child : children == null ? new File[0] : children) {
                        entries.put(new JSONObject().put(".tag", child.isDirectory() ? "folder" : "file").put("name", child.getName())
                                .put("path_display", arg.getString("path") + "/" + child.getName()).put("size", child.length()));
                    }
                    // has_more is always false and no cursor is sent, whereas the Dropbox API
                    // pages large folders and returns a cursor for list_folder/continue.
                    send(exchange, 200, new JSONObject().put("entries", entries).put("has_more", false).toString().getBytes("UTF-8"));
                    break;
                }
                case "/2/files/download":
                    // The Dropbox API also returns the file's metadata in a Dropbox-API-Result
                    // header; this stub sends only the bytes.
                    send(exchange, file.isFile() ? 200 : 409, file.isFile() ? Files.readAllBytes(file.toPath()) : "{}".getBytes("UTF-8"));
                    break;
                case "/2/files/upload":
                    // This stub always overwrites; the Dropbox API's default write mode, add, does
                    // not overwrite an existing file.
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), body);
                    send(exchange, 200, entry(file, arg.getString("path")).toString().getBytes("UTF-8"));
                    break;
                default:
                    send(exchange, 404, "{}".getBytes("UTF-8"));
            }
        } catch (Exception e) {
            send(exchange, 500, "{}".getBytes("UTF-8"));
        }
    }

    /**
     * Unlike the Dropbox API, which gives server_modified as an ISO 8601 string and size only for
     * files, this gives epoch milliseconds and a size for folders too.
     */
    private static JSONObject entry(File file, String path) throws org.json.JSONException {
        return new JSONObject().put(".tag", file.isDirectory() ? "folder" : "file").put("name", file.getName())
                .put("path_display", path).put("size", file.length()).put("server_modified", file.lastModified());
    }

    private File file(String path) throws IOException {
        File file = new File(root, path);
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            throw new IOException("outside the account");
        }
        return file;
    }

    private static String enc(String s) throws IOException {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }
}
