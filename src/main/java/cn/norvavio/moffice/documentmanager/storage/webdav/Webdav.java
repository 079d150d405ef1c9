package cn.norvavio.moffice.documentmanager.storage.webdav;

import android.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.storage.CloudFilesView;
import cn.norvavio.moffice.documentmanager.storage.Storage;
import cn.norvavio.moffice.documentmanager.storage.StorageManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Browses a WebDAV folder given by an http:// or https:// url: PROPFIND (depth 1) lists a folder,
 * GET fetches a file and PUT stores one. A stored user is sent with Basic authentication; a
 * refused request asks for the account (WebdavSetup).
 */
public class Webdav extends CloudFilesView {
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
        String path = URI.create(settings.item.url).getRawPath();
        start(new Entry(settings.item.name, path == null || path.isEmpty() ? "/" : path, true, 0));
    }

    public String getUrl() {
        return settings.item.url;
    }

    private String address(String rawPath) {
        URI uri = URI.create(settings.item.url);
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
            headers.put("Authorization", "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP));
        }
        return headers;
    }

    @Override
    protected List<Entry> list(Entry folder) throws Exception {
        String folderPath = folder.path.endsWith("/") ? folder.path : folder.path + "/";
        RequestBuilder request = RequestBuilder.create("PROPFIND").setUri(address(folderPath))
                .addHeader("Depth", "1").addHeader("Content-Type", "application/xml; charset=utf-8")
                .setEntity(new ByteArrayEntity(("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\">"
                        + "<D:prop><D:resourcetype/><D:getcontentlength/></D:prop></D:propfind>").getBytes("UTF-8")));
        for (Map.Entry<String, String> header : headers().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        byte[] body;
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpResponse response = client.execute(request.build());
            int code = response.getStatusLine().getStatusCode();
            body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
            if (code == 401 || code == 403) {
                throw new AuthException(response.getStatusLine().toString());
            }
            if (code != 207) {
                throw new java.io.IOException(response.getStatusLine().toString());
            }
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList responses = document.getElementsByTagNameNS("DAV:", "response");
        String self = URLDecoder.decode(folderPath, "UTF-8");
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < responses.getLength(); i++) {
            Element response = (Element) responses.item(i);
            String href = text(response, "href");
            String rawPath = href.startsWith("http") ? URI.create(href).getRawPath() : href;
            String path = URLDecoder.decode(rawPath, "UTF-8");
            boolean collection = response.getElementsByTagNameNS("DAV:", "collection").getLength() > 0;
            String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            if ((trimmed + "/").equals(self) || trimmed.isEmpty()) {
                continue;
            }
            String name = trimmed.substring(trimmed.lastIndexOf('/') + 1);
            String length = text(response, "getcontentlength");
            entries.add(new Entry(name, rawPath, collection, length.isEmpty() ? 0 : Long.parseLong(length)));
        }
        return entries;
    }

    private static String text(Element element, String name) {
        NodeList nodes = element.getElementsByTagNameNS("DAV:", name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    @Override
    protected void download(Entry file, File local) throws Exception {
        byte[] data = http("GET", address(file.path), headers(), null);
        try (OutputStream out = new FileOutputStream(local)) {
            out.write(data);
        }
    }

    @Override
    protected void upload(File local, Entry folder) throws Exception {
        WebDavUploader.start(local.getAbsolutePath());
        String folderPath = folder.path.endsWith("/") ? folder.path : folder.path + "/";
        try (InputStream in = new FileInputStream(local)) {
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
        new WebdavSetup(storage).start();
    }
}
