/*
 * Exercises FTP and FTPS storage entries end to end against an Apache FtpServer bound to
 * 127.0.0.1. `startServer` chooses a free port and creates a single user whose home is a temporary
 * folder and who may write, optionally with explicit TLS. Each test adds an entry for that address
 * to `StorageManager` and opens the storage tab. It then checks sign-in, listing, download, upload
 * and the error toast for failed connections. The `server` field is shared with `stopServer`,
 * which stops it after every test, and some tests stop it early to make a later step fail.
 */
package cn.norvavio.moffice.documentmanager.storage;

import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.answerLogin;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.clickRow;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.clickStorage;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.openStorageTab;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.rows;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.tap;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/** FTP and FTPS entries of the storage tab against Apache FtpServer on loopback: sign in, browse, open, upload. */
@RunWith(RobolectricTestRunner.class)
public class StorageFtpTest {
    /**
     * Holds the FTP home folders, the key and trust stores and local files for each test, and
     * deletes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null until `startServer` runs; `stopServer` and the test for a lost connection stop it
     * through this field.
     */
    private FtpServer server;

    /**
     * Plain FTP with no TLS, since a null key store skips the TLS setup.
     */
    private int startServer(File home) throws Exception {
        return startServer(home, null);
    }

    /** With a key store the server speaks explicit TLS (AUTH TLS) as FTPS servers do. */
    private int startServer(File home, File keyStore) throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed at once so that
        // the FTP listener can bind that same port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        if (keyStore != null) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(keyStore);
            // This password must match the `-storepass` and `-keypass` given to keytool when the
            // key store is generated.
            ssl.setKeystorePassword("secret");
            ssl.setKeystoreType("PKCS12");
            listener.setSslConfiguration(ssl.createSslConfiguration());
            // Explicit TLS means the client connects in the clear and upgrades the connection with
            // AUTH TLS, rather than starting with a TLS handshake.
            listener.setImplicitSsl(false);
        }
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("alice");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // Write permission is needed for the upload tests; without it the server refuses to store
        // files.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        // The user is saved into a user manager created without a properties file, then looked up
        // at login.
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        return port;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void signInBrowseOpenAndUpload() throws Exception {
        // One folder and one file at the root, so the root listing is checked with `contains` for
        // both rows rather than by exact order.
        File home = tmp.newFolder("ftp");
        new File(home, "Reports").mkdir();
        Files.write(new File(home, "Reports/q1.txt").toPath(), "first quarter".getBytes("UTF-8"));
        Files.write(new File(home, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        int port = startServer(home);
        // The entry has an empty user and password, so the first connection is anonymous and gets
        // refused.
        StorageManager.getInstance(RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Office FTP", "ftp://127.0.0.1:" + port + "/", "", "", "", true));

        DocumentManager manager = openStorageTab();
        Storage storage = manager.storage;
        clickStorage(storage, "Office FTP");
        // Anonymous access is refused: the account is asked for, then kept.
        waitFor("account dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.storage_login_user) != null);
        answerLogin("alice", "secret");
        waitFor("root listing", () -> rows(storage).contains("Reports/") && rows(storage).contains("notes.txt"));
        // Item 2 is the first entry added beyond the built-ins (row 3 in the list), and it now
        // keeps the name typed into the dialog.
        assertEquals("alice", StorageManager.getInstance(manager).getItems()[2].userName);

        clickRow(storage, "Reports/");
        waitFor("folder listing", () -> rows(storage).equals("q1.txt\n"));
        clickRow(storage, "q1.txt");
        // Downloads go under the app's FTP folder, then the entry name, then the server path.
        File local = new File(OfficeApp.getInstance().ftpPath, "Office FTP/Reports/q1.txt");
        waitFor("download and open", () -> local.isFile() && shadowOf(manager).peekNextStartedActivity() != null);
        assertEquals("first quarter", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

        // The recent tab hands a file over; back in the storage tab it goes to the open folder.
        File plan = tmp.newFile("plan.doc");
        Files.write(plan.toPath(), new byte[] {1, 2, 3, 4});
        manager.selectTab("TAB_HISTORY");
        Storage.setUploadFilePath(plan.getAbsolutePath());
        manager.selectTab("TAB_STORAGE");
        clickStorage(storage, "Office FTP");
        waitFor("upload button", () -> storage.findViewById(R.id.cloud_upload).getVisibility() == android.view.View.VISIBLE);
        storage.findViewById(R.id.cloud_upload).performClick();
        // The upload lands in Reports because that folder was the one open when the entry was
        // shown again.
        File uploaded = new File(home, "Reports/plan.doc");
        waitFor("upload", () -> rows(storage).contains("plan.doc"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(uploaded.toPath()));
        // A successful upload clears the pending upload path.
        assertFalse(Storage.hasUploadFilePath());
    }

    private void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // Runs the keytool of the JDK running the tests, found through `java.home`.
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to its end before `waitFor`, so the process cannot stall on a full pipe;
        // stderr is merged into it by `redirectErrorStream`.
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        // A non-zero exit fails the test with keytool's output as the message.
        assertEquals(out, 0, process.waitFor());
    }

    @Test
    public void ftpsListsOverTls() throws Exception {
        // A server certificate for 127.0.0.1, and a trust store holding it for the client.
        File keys = new File(tmp.getRoot(), "server.p12");
        File cert = new File(tmp.getRoot(), "server.crt");
        File trust = new File(tmp.getRoot(), "trust.p12");
        keytool("-genkeypair", "-alias", "ftp", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-keystore", keys.getPath(), "-storetype", "PKCS12",
                "-storepass", "secret", "-keypass", "secret");
        keytool("-exportcert", "-alias", "ftp", "-keystore", keys.getPath(), "-storepass", "secret", "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "ftp", "-file", cert.getPath(), "-keystore", trust.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret");
        // The client's default JSSE trust store is pointed at the store holding the server
        // certificate, so the TLS handshake to this self-signed server succeeds.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            File home = tmp.newFolder("ftps");
            Files.write(new File(home, "secret.txt").toPath(), "s".getBytes("UTF-8"));
            int port = startServer(home, keys);
            StorageManager.getInstance(RuntimeEnvironment.getApplication())
                    .add(new StorageManager.StorageItem("Secure FTP", "ftps://127.0.0.1:" + port + "/", "alice", "secret", "", true));

            Storage storage = openStorageTab().storage;
            clickStorage(storage, "Secure FTP");
            waitFor("listing over TLS", () -> rows(storage).equals("secret.txt\n"));
        } finally {
            // The properties are cleared in `finally`, so later tests in the same JVM do not
            // inherit this trust store even when this test fails.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        int port;
        // The port is freed before use, so nothing listens on it and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        StorageManager.getInstance(RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Gone", "ftp://127.0.0.1:" + port + "/", "alice", "secret", "", true));
        Storage storage = openStorageTab().storage;
        clickStorage(storage, "Gone");
        waitFor("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The storage answered:"));
        // After the error the list stays empty, and `rows` yields "".
        assertEquals("", rows(storage));
    }

    /** An upload to a server gone since the listing fails and leaves the file free to upload again (it stayed marked as uploading). */
    @Test
    public void anUploadThatCannotConnectLeavesTheFileFree() throws Exception {
        File home = tmp.newFolder("ftp");
        Files.write(new File(home, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        int port = startServer(home);
        StorageManager.getInstance(RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Office FTP", "ftp://127.0.0.1:" + port + "/", "alice", "secret", "", true));
        File plan = tmp.newFile("plan.doc");
        Storage.setUploadFilePath(plan.getAbsolutePath());
        Storage storage = openStorageTab().storage;
        clickStorage(storage, "Office FTP");
        waitFor("listing", () -> rows(storage).equals("notes.txt\n"));
        // The server is stopped after a good listing, so only the upload's own connection fails.
        server.stop();
        storage.findViewById(R.id.cloud_upload).performClick();
        waitFor("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The storage answered:"));
        // Once the failed upload has been reported, the file is no longer marked as uploading and
        // can be uploaded again.
        assertFalse(cn.norvavio.moffice.documentmanager.storage.ftp.FtpUploader.isUploading(plan.getAbsolutePath()));
    }

    /** A storage left with the back button opens again from the list (its rows took no taps). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void storageOpensAgainAfterBack() throws Exception {
        File home = tmp.newFolder("ftp");
        Files.write(new File(home, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        int port = startServer(home);
        StorageManager.getInstance(RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Office FTP", "ftp://127.0.0.1:" + port + "/", "alice", "secret", "", true));
        Storage storage = openStorageTab().storage;
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // drawn
        ListView list = (ListView) storage.view.findViewById(R.id.storageitem_view);
        // Two rounds of open, list and back: the second tap on the same row must open the entry
        // again.
        for (int visit = 0; visit < 2; visit++) {
            // Child 3 is the first entry added, after the three built-in rows.
            tap(list.getChildAt(3)); // Office FTP
            waitFor("listing", () -> rows(storage).equals("notes.txt\n"));
            tap(storage.findViewById(R.id.cloud_back));
        }
    }

    /** The storage below a removed one opens (the removed row's cached WebDAV browser was cast to FTP: the app closed). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStorageBelowARemovedOneOpens() throws Exception {
        File home = tmp.newFolder("ftp");
        Files.write(new File(home, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        int port = startServer(home);
        int gone;
        // A freed port gives the first entry an http address that refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            gone = socket.getLocalPort();
        }
        StorageManager storages = StorageManager.getInstance(RuntimeEnvironment.getApplication());
        // The http entry is added first, so it takes row 3 and the FTP entry row 4 until the
        // removal shifts it up.
        storages.add(new StorageManager.StorageItem("Old DAV", "http://127.0.0.1:" + gone + "/", "", "", "", true));
        storages.add(new StorageManager.StorageItem("Office FTP", "ftp://127.0.0.1:" + port + "/", "alice", "secret", "", true));
        Storage storage = openStorageTab().storage;
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // drawn
        ListView list = (ListView) storage.view.findViewById(R.id.storageitem_view);
        tap(list.getChildAt(3)); // Old DAV, whose server is gone
        waitFor("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The storage answered:"));
        tap(storage.findViewById(R.id.cloud_back));
        // Edit mode shows each row's remove button; a second tap on the edit button leaves edit
        // mode so that a row tap opens the entry again.
        tap(storage.view.findViewById(R.id.storage_bt_edit));
        tap(list.getChildAt(3).findViewById(R.id.storage_item_remove));
        tap(storage.view.findViewById(R.id.storage_bt_edit));
        tap(list.getChildAt(3)); // Office FTP, now in that row
        waitFor("listing", () -> rows(storage).equals("notes.txt\n"));
    }
}
