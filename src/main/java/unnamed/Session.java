/*
 * Sends requests to the LiveSpace HTTP API and keeps the sign-in token they carry. Every call goes
 * through request, which builds the URL from the server address, the service version, the token
 * and the query. It turns HTTP statuses and I/O failures into LiveSpaceException results. login,
 * getUserName and logout set or clear the shared token, and requestJson and upload build on
 * request.
 */
package unnamed;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.norvavio.moffice.documentmanager.storage.StorageManager;

/**
 * A connection to the LiveSpace server: sign-in gives a token that every later request carries.
 * The server address is the app setting "server_livespace" when set, else the configured one.
 */
public class Session implements LiveSpaceClient {
    private final String serverAddress;
    private final String agent;
    private final String deviceId;
    private final String clientName;
    private final String appVersion;
    private final int serviceVersion;
    /**
     * Null means signed out, and request then sends no token parameter; it is volatile because the
     * logout thread reads a copy of it.
     */
    private volatile String token;

    public Session(String serverAddress, String agent, String deviceId, String clientName, String appVersion, int serviceVersion) {
        this.serverAddress = serverAddress;
        this.agent = agent;
        this.deviceId = deviceId;
        this.clientName = clientName;
        this.appVersion = appVersion;
        this.serviceVersion = serviceVersion;
    }

    private String server() {
        String address = StorageManager.serverAddress("livespace", serverAddress);
        // Drops one trailing slash, so "x/" becomes "x" and the "/api/" that follows is not
        // doubled.
        return address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is a charset every Java runtime supports, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** One request to the API; query is already encoded. 401 means the account was refused, 404 missing. */
    public byte[] request(String method, String call, String query, InputStream body) throws LiveSpaceException {
        // For call "user", version 3 and token t, the URL is the server followed by
        // "/api/user?v=3&token=t" and then "&" and the query, when the query is not empty.
        String url = server() + "/api/" + call + "?v=" + serviceVersion + (token != null ? "&token=" + encode(token) : "")
                + (query.isEmpty() ? "" : "&" + query);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("User-Agent", agent);
                if (body != null) {
                    connection.setDoOutput(true);
                    // Chunk length 0 picks the default chunk size, so the body need not have a
                    // known length.
                    connection.setChunkedStreamingMode(0);
                    OutputStream out = connection.getOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = body.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // The body has to be written and closed before the response code is read.
                    out.close();
                }
                int code = connection.getResponseCode();
                // These two statuses are checked before the general 2xx test, so they get their
                // own results.
                if (code == 401) {
                    throw new LiveSpaceException(FsResult.FSE_NAME_PASSWORD_ERROR, "refused");
                }
                if (code == 404) {
                    throw new LiveSpaceException(FsResult.FSE_NOT_FOUND, call);
                }
                // Any status outside 200 to 299, for example 500, becomes FSE_ERROR with the code
                // and the server's message.
                if (code / 100 != 2) {
                    throw new LiveSpaceException(FsResult.FSE_ERROR, code + " " + connection.getResponseMessage());
                }
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    result.write(buffer, 0, n);
                }
                in.close();
                return result.toByteArray();
            } finally {
                // The connection is released on every path, including when a status exception is
                // thrown.
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new LiveSpaceException(FsResult.FSE_ERROR, e.toString());
        }
    }

    public JSONObject requestJson(String method, String call, String query) throws LiveSpaceException {
        try {
            return new JSONObject(new String(request(method, call, query, null), "UTF-8"));
        } catch (LiveSpaceException e) {
            // Passed on unchanged, so the result chosen from the status code reaches the caller.
            throw e;
        } catch (Exception e) {
            // A reply that is not valid JSON becomes FSE_ERROR.
            throw new LiveSpaceException(FsResult.FSE_ERROR, e.toString());
        }
    }

    @Override
    public void login(String userName, String password) throws LiveSpaceException {
        // Cleared first, so the login request carries no old token and a failed login leaves the
        // session signed out.
        token = null;
        JSONObject answer = requestJson("POST", "login", "user=" + encode(userName) + "&password=" + encode(password)
                + "&device=" + encode(deviceId) + "&client=" + encode(clientName) + "&version=" + encode(appVersion));
        // When the reply has no "token", the null fallback leaves the session signed out.
        token = answer.optString("token", null);
        if (token == null) {
            throw new LiveSpaceException(FsResult.FSE_ERROR, "no token");
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getUserName(String savedToken) throws LiveSpaceException {
        String previous = token;
        // The saved token is tried for this request, and on success it stays as the session's
        // token.
        token = savedToken;
        try {
            return requestJson("GET", "user", "").getString("user");
        } catch (LiveSpaceException e) {
            // On failure the earlier token is put back, so a bad saved token does not replace a
            // working one.
            token = previous;
            throw e;
        } catch (Exception e) {
            token = previous;
            throw new LiveSpaceException(FsResult.FSE_ERROR, e.toString());
        }
    }

    @Override
    public boolean isLoggedIn() {
        return token != null;
    }

    /** Forgets the token at once and tells the server in the background. */
    public void logout() {
        final String old = token;
        // Cleared before the server is told, so isLoggedIn turns false at once, even if the
        // network call fails or never ends.
        token = null;
        if (old != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new URL(server() + "/api/logout?token=" + encode(old)).openStream().close();
                    } catch (IOException e) {
                        // the token is dropped on this side anyway
                    }
                }
            }).start();
        }
    }

    /** Stores a local file on the server under the path made of folder names. */
    public void upload(String path, String localFile) throws LiveSpaceException {
        // The file is closed whether the upload succeeds or fails.
        try (InputStream in = new FileInputStream(localFile)) {
            request("POST", "upload", "path=" + encode(path), in);
        } catch (IOException e) {
            throw new LiveSpaceException(FsResult.FSE_ERROR, e.toString());
        }
    }
}
