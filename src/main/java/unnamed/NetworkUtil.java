/*
 * Network helpers in two groups: connectivity checks that read the active network from Android's
 * ConnectivityManager, and blocking HTTP calls over HttpURLConnection. The checks return false
 * when the manager or the active network is missing, and several of them only delegate to
 * isNetworkAvailable. request reads the whole reply into a string and disconnects whether it
 * succeeds or fails. getRequest and postRequest instead return the open response stream, which the
 * caller must read and close, for example with convertStreamToString.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkOk(Context context) {
        return isNetworkAvailable(context);
    }

    /** GET (body null) or POST (body given) URL; returns the response body as UTF-8 text. */
    public static String request(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after ten seconds.
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try {
            // Any non-null body, even an empty one, switches the call to POST. The body must be
            // written before the response is read.
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(body.getBytes("UTF-8"));
                }
            }
            // getInputStream throws an IOException for error status codes, so such replies reach
            // the caller as exceptions rather than as text.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read reports the end with -1.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            c.disconnect();
        }
    }

    /**
     * Shared by getRequest and postRequest. It sets the headers, posts the body when there is one,
     * and checks the status before it hands over the stream.
     */
    private static InputStream open(String url, String body, java.util.Map<String, String> headers, int timeout) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        if (headers != null) {
            for (java.util.Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes("UTF-8"));
            }
        }
        // Sends the request and waits for the status line.
        int code = c.getResponseCode();
        // For status 400 or above, the error stream is closed, the connection is dropped and an
        // IOException naming the code is thrown, for example "HTTP 404".
        if (code >= 400) {
            InputStream err = c.getErrorStream();
            if (err != null) err.close();
            c.disconnect();
            throw new IOException("HTTP " + code);
        }
        // On success the connection stays open, because the caller still reads from this stream.
        return c.getInputStream();
    }

    /** GET url with the headers, timeout in milliseconds; the answer's stream. */
    public static InputStream getRequest(String url, java.util.Map<String, String> headers, int timeout) throws IOException {
        return open(url, null, headers, timeout);
    }

    /** POST body (UTF-8) to url with the headers, timeout in milliseconds; the answer's stream. */
    public static InputStream postRequest(String url, String body, java.util.Map<String, String> headers, int timeout) throws IOException {
        // A null body becomes an empty one, so postRequest always sends a POST, with zero bytes in
        // that case.
        return open(url, body == null ? "" : body, headers, timeout);
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String convertStreamToString(InputStream in) throws IOException {
        // Try-with-resources closes the given stream even if reading fails.
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    private static int connectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns -1 when offline, so neither of the type checks below matches.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isMobileConnected(Context context) {
        return connectedType(context) == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        return connectedType(context) == ConnectivityManager.TYPE_WIFI;
    }
}
