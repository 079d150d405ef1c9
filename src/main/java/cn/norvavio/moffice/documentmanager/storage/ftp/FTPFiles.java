/*
 * A CloudFilesView for one FTP or FTPS storage entry; the constructor opens the url's path as the
 * root, or "/" when the url has none. list, download and upload each build a fresh client through
 * connect and disconnect it in a finally block, so no connection is shared between calls. connect
 * applies the entry's encoding, port, TLS protection and login, and throws AuthException when the
 * server refuses the login, separately from other IOExceptions. Uploads are marked in FtpUploader
 * from before the connection until the transfer ends, and local copies live under OfficeApp's
 * ftpPath in a folder named after the entry.
 */
package cn.norvavio.moffice.documentmanager.storage.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.storage.CloudFilesView;
import cn.norvavio.moffice.documentmanager.storage.Storage;
import cn.norvavio.moffice.documentmanager.storage.StorageManager;

/**
 * Browses an FTP or FTPS (explicit TLS) server given by an ftp:// or ftps:// url, with commons-net.
 * Each operation opens its own connection. Without a stored user the server is tried anonymously;
 * a refused login asks for the account (FtpSetup).
 */
public class FTPFiles extends CloudFilesView {
    public Settings settings;

    public static final class Settings {
        public final StorageManager.StorageItem item;
        public final String userAgent;

        public Settings(StorageManager.StorageItem item, String userAgent) {
            this.item = item;
            this.userAgent = userAgent;
        }
    }

    public FTPFiles(Storage storage, Settings settings) {
        super(storage.getContext(), storage);
        this.settings = settings;
        String path = uriOf(settings.item.url).getPath();
        // Example: a url ending in "/pub" gives root "/pub"; a url with only a host gives "/".
        start(new Entry(settings.item.name, path == null || path.isEmpty() ? "/" : path, true, 0));
    }

    public String getUrl() {
        return settings.item.url;
    }

    private FTPClient connect() throws IOException {
        URI uri = uriOf(settings.item.url);
        boolean secure = "ftps".equalsIgnoreCase(uri.getScheme());
        // FTPSClient(false) is explicit mode: a plain connection that is then upgraded with AUTH
        // TLS.
        FTPClient client = secure ? new FTPSClient(false) : new FTPClient();
        if (secure) {
            ((FTPSClient) client).setTrustManager(null);
            ((FTPSClient) client).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
        String encoding = settings.item.encoding;
        // The encoding applies to the control channel, i.e. file names and paths; an empty value
        // means UTF-8.
        client.setControlEncoding(encoding == null || encoding.isEmpty() ? "UTF-8" : encoding);
        // The timeout is 15000 ms.
        client.setConnectTimeout(15000);
        // URI.getPort is -1 when the url names no port, so 21 is used.
        client.connect(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 21);
        // The greeting must be a 2xx reply; otherwise the reply text becomes the IOException
        // message.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            client.disconnect();
            throw new IOException(client.getReplyString());
        }
        try {
            // PBSZ 0 followed by PROT P asks for the data channel to be protected as well as the
            // control channel.
            if (secure) {
                ((FTPSClient) client).execPBSZ(0);
                ((FTPSClient) client).execPROT("P");
            }
            String user = settings.item.userName;
            boolean anonymous = user == null || user.isEmpty();
            // An empty or missing user logs in as "anonymous" with an empty password.
            if (!client.login(anonymous ? "anonymous" : user, anonymous ? "" : settings.item.password)) {
                client.disconnect();
                throw new AuthException(client.getReplyString());
            }
            // Passive mode makes the client open the data connections, and binary type keeps file
            // bytes from being changed by line-ending conversion.
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            try {
                client.disconnect();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return client;
    }

    private static String child(String folder, String name) {
        // Example: child("/", "a.txt") gives "/a.txt" and child("/pub", "a.txt") gives
        // "/pub/a.txt".
        return folder.endsWith("/") ? folder + name : folder + "/" + name;
    }

    @Override
    protected List<Entry> list(Entry folder) throws Exception {
        FTPClient client = connect();
        try {
            FTPFile[] files = client.listFiles(folder.path);
            // A null listing becomes an IOException carrying the server's last reply.
            if (files == null) {
                throw new IOException(client.getReplyString());
            }
            List<Entry> entries = new ArrayList<>();
            for (FTPFile file : files) {
                // Null entries and the "." and ".." entries are skipped, so only real children are
                // listed.
                if (file == null || file.getName().equals(".") || file.getName().equals("..")) {
                    continue;
                }
                entries.add(new Entry(file.getName(), child(folder.path, file.getName()), file.isDirectory(), file.getSize()));
            }
            return entries;
        } finally {
            client.disconnect();
        }
    }

    @Override
    protected void download(Entry file, File local) throws Exception {
        FTPClient client = connect();
        try (OutputStream out = new FileOutputStream(local)) {
            // A false result throws with the server reply; the local file has already been created
            // or truncated by then.
            if (!client.retrieveFile(file.path, out)) {
                throw new IOException(client.getReplyString());
            }
        } finally {
            client.disconnect();
        }
    }

    @Override
    protected void upload(File local, Entry folder) throws Exception {
        // Marked before connecting; if connect fails, the mark is cleared right here, because the
        // finally below is not reached yet.
        FtpUploader.start(local.getAbsolutePath());
        FTPClient client;
        try {
            client = connect();
        } catch (Exception e) {
            FtpUploader.finish(local.getAbsolutePath());
            throw e;
        }
        try (InputStream in = new FileInputStream(local)) {
            if (!client.storeFile(child(folder.path, local.getName()), in)) {
                throw new IOException(client.getReplyString());
            }
        } finally {
            client.disconnect();
            FtpUploader.finish(local.getAbsolutePath());
        }
    }

    @Override
    protected File localRoot() {
        // Example: an entry named "Work" keeps its files in ftpPath/Work.
        return new File(OfficeApp.getInstance().ftpPath, settings.item.name);
    }

    @Override
    protected void onAuthFailed() {
        // A refused login opens the account setup for this storage.
        new FtpSetup(storage).start();
    }
}
