/*
 * Sends HTTP POST requests through one lazily created, shared Apache HttpClient. Its connection
 * manager is thread-safe, and it serves plain http on port 80 and https on port 443. The https
 * scheme uses a nested socket factory that builds sockets from a TLS context with the default key
 * and trust managers. If that factory cannot be constructed, the library's default factory is used
 * instead. Callers get the client through getInstance and call post, which reports success only
 * for a 200 status and frees the connection afterwards.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTP sender
 */
public class HttpSender {
    /**
     * SSL socket factory that creates its sockets from a TLS context
     * with the default trust managers.
     */
    final class AllowAllSocketFactory extends SSLSocketFactory {
        /**
         * TLS context used to create the sockets
         */
        private SSLContext sslContext;

        /**
         * constructor
         */
        public AllowAllSocketFactory() throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super((KeyStore) null);
            // Hostname checking stays on; the browser-compatible verifier also accepts wildcard
            // certificates that match the host.
            this.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source select the platform defaults, so
            // server certificates are checked against the default trust store.
            sslContext.init(null, null, null);
        }

        /**
         * createSocket, just calls the SSL context method
         */
        @Override
        public final Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        /**
         * createSocket, just calls the SSL context method
         */
        @Override
        public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            // Layers TLS over an already connected socket; autoClose decides whether closing the
            // TLS socket also closes the underlying one.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }
    }

    /**
     * instance
     */
    private static volatile HttpSender instance;
    /**
     * TAG, for print log
     */
    public static final String TAG = AppConstants.TAG;
    /**
     * httpClient, for http request
     */
    private HttpClient httpClient;

    /**
     * constructor
     */
    private HttpSender() {
        /* init connection timeout and socket timeout */
        BasicHttpParams params = new BasicHttpParams();
        // Connecting may take at most 2000 ms and each read may block at most 10000 ms; past
        // either limit execute throws and post returns false.
        HttpConnectionParams.setConnectionTimeout(params, 2000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        /* init socket factory */
        SSLSocketFactory trustAllSocketFactory;

        try {
            // If the custom factory cannot be built, the library's default SSL factory keeps https
            // usable instead of leaving the scheme unregistered.
            trustAllSocketFactory = new AllowAllSocketFactory();
        } catch (Exception e) {
            LogUtils.error(TAG, "create MySSLSocketFactory error", e);
            trustAllSocketFactory = SSLSocketFactory.getSocketFactory();
        }

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", trustAllSocketFactory, 443));

        // The thread-safe manager is needed because the single shared instance lets post run from
        // several threads at once.
        this.httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                schemeRegistry), params);
    }

    /**
     * getInstance of HttpSender
     */
    public static HttpSender getInstance() {
        // Double-checked locking: the volatile field makes the fully built sender visible to other
        // threads. The second null check stops two threads that both passed the first check from
        // each creating a sender.
        if (instance == null) {
            synchronized (HttpSender.class) {
                if (instance == null) {
                    instance = new HttpSender();
                }
            }
        }

        return instance;
    }

    /**
     * send post request
     *
     * @param url    req url
     * @param entity request entity
     * @return true if the server answered with status 200
     */
    public final boolean post(String url, HttpEntity entity) {
        // Starts true and is cleared on a non-200 status or on any exception; for example, a 404
        // reply and a read timeout both give false.
        boolean success = true;
        HttpPost post = new HttpPost(url);

        try {
            post.setEntity(entity);

            HttpResponse response = this.httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpURLConnection.HTTP_OK) {
                LogUtils.info(TAG, "send http post success");
            } else {
                LogUtils.error(TAG, "send http post failed, status code: " + statusCode);
                success = false;
            }
        } catch (Exception e) {
            success = false;
            LogUtils.error(TAG, "Get a send http post exception, message:: " + e.getMessage());
        } finally {
            try {
                // Aborting in every case hands the connection back to the manager; the response
                // body is never read, so without this the pooled connection would stay leased.
                post.abort();
            } catch (Exception e) {
                LogUtils.warn(TAG, "close connection failed.", e);
            }
        }

        return success;
    }
}
