/*
 * Supplies the WebDAV operations that CloudFilesView browses with, against the server in the
 * storage entry's url. Entries carry the raw, still percent-encoded server path, starting from the
 * url's own path, and address() joins such a path to the url's scheme and authority, so listing,
 * GET and PUT all reach that server. Listing goes through propfind, which speaks HTTP over its own
 * socket, and parses the multistatus XML; GET and PUT use the inherited http(). headers() is
 * rebuilt from settings.item on every request, so an account entered through WebdavSetup applies
 * from the next reload on.
 */
package cn.norvavio.moffice.documentmanager.storage.webdav;

import android.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.storage.CloudFilesView;
import cn.norvavio.moffice.documentmanager.storage.Storage;
import cn.norvavio.moffice.documentmanager.storage.StorageManager;


/**
 * Browses a WebDAV folder given by an http:// or https:// url: PROPFIND (depth 1) lists a folder,
 * GET fetches a file and PUT stores one. A stored user is sent with Basic authentication; a
 * refused request asks for the account (WebdavSetup).
 */
public class Webdav extends CloudFilesView {
    /**
     * WebdavSetup reads settings.item for the login prompt and saves these settings with
     * Storage.setDavSetting.
     */
    public Settings settings;

    public static final class Settings {
        public final StorageManager.StorageItem item;
        public final String userAgent;

        public Settings(StorageManager.StorageItem item, String userAgent) {
            this.item = item;
            this.userAgent = userAgent;
        }
    }

    public Webdav(Storage storage, Settings settings) {
        super(storage.getContext(), storage);
        this.settings = settings;
        String path = uriOf(settings.item.url).getRawPath();
        start(new Entry(settings.item.name, path == null || path.isEmpty() ? "/" : path, true, 0));
    }

    public String getUrl() {
        return settings.item.url;
    }

    private String address(String rawPath) {
        URI uri = uriOf(settings.item.url);
        return uri.getScheme() + "://" + uri.getRawAuthority() + rawPath;
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        if (settings.userAgent != null) {
            headers.put("User-Agent", settings.userAgent);
        }
        String user = settings.item.userName;
        if (user != null && !user.isEmpty()) {
            String pair = user + ":" + settings.item.password;
            // NO_WRAP keeps the Base64 text on one line, since a line break would end the header;
            // "user:password" becomes the Basic credentials.
            headers.put("Authorization", "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP));
        }
        return headers;
    }

    @Override
    protected List<Entry> list(Entry folder) throws Exception {
        // A trailing slash is added so the folder's own href can be recognised below: "/dav/docs"
        // becomes "/dav/docs/".
        String folderPath = folder.path.endsWith("/") ? folder.path : folder.path + "/";
        byte[] body = propfind(address(folderPath));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // getElementsByTagNameNS only matches when the parser is namespace aware, so any prefix
        // the server uses for "DAV:" (or none) is found.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList responses = document.getElementsByTagNameNS("DAV:", "response");
        // A path's "+" is a plus (URLDecoder, made for forms, reads it as a space).
        String self = URLDecoder.decode(folderPath.replace("+", "%2B"), "UTF-8");
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < responses.getLength(); i++) {
            Element response = (Element) responses.item(i);
            String href = text(response, "href");
            // An href may be a full url or just a path; both come down to the raw path.
            String rawPath = href.startsWith("http") ? URI.create(href).getRawPath() : href;
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
            boolean collection = response.getElementsByTagNameNS("DAV:", "collection").getLength() > 0;
            String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            // Depth 1 answers include the folder itself, which is skipped: with self "/dav/docs/",
            // an href of "/dav/docs" or "/dav/docs/" trims to "/dav/docs", plus "/" equals self.
            // An empty trimmed path (the href "/") is skipped too.
            if ((trimmed + "/").equals(self) || trimmed.isEmpty()) {
                continue;
            }
            // The name is the decoded last segment ("/dav/a%20b.doc" gives "a b.doc"), while the
            // entry keeps the raw path for address().
            String name = trimmed.substring(trimmed.lastIndexOf('/') + 1);
            String length = text(response, "getcontentlength");
            // No getcontentlength element gives size 0.
            entries.add(new Entry(name, rawPath, collection, length.isEmpty() ? 0 : Long.parseLong(length)));
        }
        return entries;
    }

    /**
     * PROPFIND (depth 1) over a plain or TLS socket: HttpURLConnection refuses methods other than
     * the HTTP/1.1 ones. Gives the 207 multistatus body.
     */
    private byte[] propfind(String url) throws Exception {
        URI uri = URI.create(url);
        boolean tls = "https".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() > 0 ? uri.getPort() : tls ? 443 : 80;
        // Asks only for the resource type and length; list also reads the href every response
        // carries.
        byte[] query = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\">"
                + "<D:prop><D:resourcetype/><D:getcontentlength/></D:prop></D:propfind>").getBytes("UTF-8");
        // The request line takes the raw, still encoded path; Connection: close makes the server
        // end the connection after its answer.
        StringBuilder request = new StringBuilder("PROPFIND " + uri.getRawPath() + " HTTP/1.1\r\nHost: " + uri.getHost()
                + (uri.getPort() > 0 ? ":" + port : "") + "\r\nDepth: 1\r\nConnection: close\r\n"
                + "Content-Type: application/xml; charset=utf-8\r\nContent-Length: " + query.length + "\r\n");
        for (Map.Entry<String, String> header : headers().entrySet()) {
            request.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        request.append("\r\n");
        try (Socket socket = tls ? SSLSocketFactory.getDefault().createSocket(uri.getHost(), port) : new Socket(uri.getHost(), port)) {
            // A read waits at most 60 seconds before failing.
            socket.setSoTimeout(60000);
            if (tls) {
                javax.net.ssl.SSLSocket ssl = (javax.net.ssl.SSLSocket) socket;
                ssl.startHandshake();
                // An SSL socket made this way does not compare the certificate with the host name,
                // so the default HTTPS host name verifier is applied after the handshake.
                if (!javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), ssl.getSession())) {
                    throw new javax.net.ssl.SSLPeerUnverifiedException(uri.getHost());
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.write(query);
            out.flush();
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String status = line(in);
            String[] parts = status.split(" ");
            // "HTTP/1.1 207 Multi-Status" gives 207; a status line with no space gives 0 and ends
            // in the IOException below.
            int code = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            boolean chunked = false;
            // Headers are read up to the blank line; only chunked transfer is noted, matched
            // without case or spaces, so "Transfer-Encoding: Chunked" counts.
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                chunked |= header.toLowerCase(java.util.Locale.US).replace(" ", "").equals("transfer-encoding:chunked");
            }
            // Refused credentials give AuthException rather than the plain IOException used for
            // every other code except 207.
            if (code == 401 || code == 403) {
                throw new AuthException(status);
            }
            if (code != 207) {
                throw new java.io.IOException(status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (!chunked) {
                // Without chunks, the body is all bytes up to the end of the stream, which
                // Connection: close provides; Content-Length is not used.
                copy(in, body);
                return body.toByteArray();
            }
            // Each chunk starts with a hex size line, extensions after ";" dropped: "1a;x=y" gives
            // 26. A size of 0 ends the body.
            for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                byte[] chunk = new byte[size];
                // read may return fewer bytes than asked, so it loops until the chunk is full; the
                // stream ending early gives EOFException.
                for (int read = 0; read < size; ) {
                    int n = in.read(chunk, read, size - read);
                    if (n < 0) {
                        throw new java.io.EOFException();
                    }
                    read += n;
                }
                body.write(chunk);
                // Consumes the line end that follows each chunk's data.
                line(in);
            }
            return body.toByteArray();
        }
    }

    /** One header line, without its line end. */
    private static String line(InputStream in) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        // Each byte becomes one char; CR is dropped, and LF or the end of the stream ends the
        // line, so at the end of the stream an empty string is returned, which also ends the
        // header loop.
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static String text(Element element, String name) {
        NodeList nodes = element.getElementsByTagNameNS("DAV:", name);
        // The first matching DAV: element below element, trimmed; "" when there is none, which
        // callers test with isEmpty.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    @Override
    protected void download(Entry file, File local) throws Exception {
        // The whole file is held in memory before it is written.
        byte[] data = http("GET", address(file.path), headers(), null);
        try (OutputStream out = new FileOutputStream(local)) {
            out.write(data);
        }
    }

    @Override
    protected void upload(File local, Entry folder) throws Exception {
        // The local path stays marked as uploading while the PUT runs; finally removes the mark
        // even when the upload fails.
        WebDavUploader.start(local.getAbsolutePath());
        String folderPath = folder.path.endsWith("/") ? folder.path : folder.path + "/";
        try (InputStream in = new FileInputStream(local)) {
            // URLEncoder gives form encoding, where a space is "+", so "+" is turned into "%20"
            // for a path: "my file.doc" becomes "my%20file.doc".
            http("PUT", address(folderPath + URLEncoder.encode(local.getName(), "UTF-8").replace("+", "%20")), headers(), in);
        } finally {
            WebDavUploader.finish(local.getAbsolutePath());
        }
    }

    @Override
    protected File localRoot() {
        return new File(OfficeApp.getInstance().webDavPath, settings.item.name);
    }

    @Override
    protected void onAuthFailed() {
        // Opens the account prompt, which works on storage.webdavFiles and reloads after saving.
        new WebdavSetup(storage).start();
    }
}
