/*
 * Runs the storage tab's WebDAV browser against an httpd process that each test configures and
 * launches inside a temporary folder, on a free loopback port with Basic authentication and DAV
 * enabled. A test lays out files under dav/, starts the server with startHttpd and registers a
 * StorageManager entry pointing at it. It then opens the storage tab and waits for cloud list
 * rows, downloaded copies or uploaded files. stopHttpd ends the process after each test. Folder,
 * file and address names with spaces and plus signs check how paths are encoded and decoded.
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
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/**
 * A WebDAV entry of the storage tab against Apache httpd with mod_dav (Debian apache2-bin),
 * started by the test on loopback with Basic authentication: sign in, browse, open, upload.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageWebdavTest {
    /**
     * Holds the httpd ServerRoot, its config, logs, the users file and the served dav folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null until startHttpd runs, which stopHttpd checks.
     */
    private Process httpd;

    /** Starts httpd serving dav/ below a fresh folder with DAV on; gives its port. */
    private int startHttpd(File base) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket closes at the end of the
        // block, so httpd can then bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File dav = new File(base, "dav");
        File run = new File(base, "run");
        run.mkdirs();
        // httpd's workers run as nobody when the test runs as root: the folders must be open to them.
        for (File f : new File[] {tmp.getRoot(), base, dav, run}) {
            // With ownerOnly false, these calls open the folders to every user. tmp.getRoot() is
            // included because the workers must traverse it to reach base.
            f.setReadable(true, false);
            f.setExecutable(true, false);
        }
        // dav must be writable for uploads, and run must be writable for the pid file and the
        // DavLockDB lock database.
        dav.setWritable(true, false);
        run.setWritable(true, false);
        String modules = "/usr/lib/apache2/modules/";
        // The config listens only on loopback and loads the event MPM, Basic authentication backed
        // by a users file, and filesystem DAV. It requires a valid user for the dav folder and
        // turns overrides off from the filesystem root.
        String conf = "ServerRoot \"" + base + "\"\nServerName localhost\nListen 127.0.0.1:" + port + "\n"
                + "PidFile " + run + "/httpd.pid\nErrorLog " + base + "/error.log\n"
                + "LoadModule mpm_event_module " + modules + "mod_mpm_event.so\n"
                + "LoadModule authz_core_module " + modules + "mod_authz_core.so\n"
                + "LoadModule authz_user_module " + modules + "mod_authz_user.so\n"
                + "LoadModule authn_core_module " + modules + "mod_authn_core.so\n"
                + "LoadModule authn_file_module " + modules + "mod_authn_file.so\n"
                + "LoadModule auth_basic_module " + modules + "mod_auth_basic.so\n"
                + "LoadModule dav_module " + modules + "mod_dav.so\n"
                + "LoadModule dav_fs_module " + modules + "mod_dav_fs.so\n"
                + "User nobody\nGroup nogroup\nDavLockDB " + run + "/davlock\nDocumentRoot \"" + dav + "\"\n"
                + "<Directory />\n  AllowOverride None\n</Directory>\n"
                + "<Directory \"" + dav + "\">\n  Dav On\n  AuthType Basic\n  AuthName DAV\n"
                + "  AuthUserFile " + base + "/users\n  Require valid-user\n</Directory>\n";
        // The account dave / secret, with the password as {SHA} (base64 of its SHA-1).
        String sha = java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1").digest("secret".getBytes("UTF-8")));
        // This is the AuthUserFile the config names, holding one name:{SHA}hash line; the next
        // line makes it readable to the workers.
        Files.write(new File(base, "users").toPath(), ("dave:{SHA}" + sha + "\n").getBytes("UTF-8"));
        new File(base, "users").setReadable(true, false);
        File confFile = new File(base, "httpd.conf");
        Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
        // -DFOREGROUND keeps apache2 running as this child process, so destroy can stop it. Its
        // stdout and stderr both go to out.log, which the startup failure message quotes.
        httpd = new ProcessBuilder("/usr/sbin/apache2", "-f", confFile.getAbsolutePath(), "-DFOREGROUND")
                .redirectErrorStream(true).redirectOutput(new File(base, "out.log")).start();
        // Polls every 50 ms for up to 15 seconds; the first successful TCP connect returns the
        // port.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return port;
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("httpd did not start: " + new String(Files.readAllBytes(new File(base, "out.log").toPath())));
                }
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopHttpd() throws Exception {
        if (httpd != null) {
            httpd.destroy();
            httpd.waitFor();
        }
    }

    @Test
    public void browseOpenAndUpload() throws Exception {
        File base = tmp.newFolder("httpd");
        // The folder name holds a space, which the listing, the download path and the upload must
        // carry through.
        File dav = new File(base, "dav/Team Files");
        dav.mkdirs();
        Files.write(new File(dav, "budget.txt").toPath(), "budget 2026".getBytes("UTF-8"));
        // Opened to all users like the folders in startHttpd, and writable so the upload can
        // create memo 1.txt here.
        dav.setWritable(true, false);
        dav.setExecutable(true, false);
        dav.setReadable(true, false);
        int port = startHttpd(base);
        // The entry is created with empty user and password fields, so the first request meets the
        // server's Basic challenge and the account dialog is awaited.
        StorageManager.getInstance(RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Team DAV", "http://127.0.0.1:" + port + "/", "", "", "", true));

        DocumentManager manager = openStorageTab();
        Storage storage = manager.storage;
        clickStorage(storage, "Team DAV");
        // The server wants an account: it is asked for and kept with the entry.
        waitFor("account dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.storage_login_user) != null);
        answerLogin("dave", "secret");
        waitFor("root listing", () -> rows(storage).equals("Team Files/\n"));
        // Index 2 is the entry added above, and its saved user name shows that the account was
        // kept with it.
        assertEquals("dave", StorageManager.getInstance(manager).getItems()[2].userName);
        clickRow(storage, "Team Files/");
        waitFor("folder listing", () -> rows(storage).equals("budget.txt\n"));
        clickRow(storage, "budget.txt");
        // The download mirrors the entry name and the server path below webDavPath.
        File local = new File(OfficeApp.getInstance().webDavPath, "Team DAV/Team Files/budget.txt");
        waitFor("download and open", () -> local.isFile() && shadowOf(manager).peekNextStartedActivity() != null);
        assertEquals("budget 2026", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

        File memo = tmp.newFile("memo 1.txt");
        Files.write(memo.toPath(), "hello".getBytes("UTF-8"));
        // The upload path is set while the recent tab is selected, before returning to storage, as
        // when the recent tab hands a file over.
        manager.selectTab("TAB_HISTORY");
        Storage.setUploadFilePath(memo.getAbsolutePath());
        manager.selectTab("TAB_STORAGE");
        clickStorage(storage, "Team DAV");
        // The wait covers loading the listing until cloud_upload becomes visible with the pending
        // path set.
        waitFor("upload button", () -> storage.findViewById(R.id.cloud_upload).getVisibility() == android.view.View.VISIBLE);
        storage.findViewById(R.id.cloud_upload).performClick();
        // The uploaded name, including its space, must appear in the listing and arrive byte for
        // byte on disk.
        waitFor("upload", () -> rows(storage).contains("memo 1.txt"));
        assertArrayEquals("hello".getBytes("UTF-8"), Files.readAllBytes(new File(dav, "memo 1.txt").toPath()));
    }

    /** An address typed with a space opens its folder (the app closed on a URISyntaxException). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void addressWithASpaceOpens() throws Exception {
        File base = tmp.newFolder("httpd");
        File dav = new File(base, "dav/Team Files");
        dav.mkdirs();
        Files.write(new File(dav, "budget.txt").toPath(), "budget 2026".getBytes("UTF-8"));
        dav.setReadable(true, false);
        dav.setExecutable(true, false);
        int port = startHttpd(base);
        StorageManager.getInstance(RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Team DAV", "http://127.0.0.1:" + port + "/Team Files/", "dave", "secret", "", true));
        Storage storage = openStorageTab().storage;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // drawn
        tap(((android.widget.ListView) storage.view.findViewById(R.id.storageitem_view)).getChildAt(3)); // Team DAV
        waitFor("folder listing", () -> rows(storage).equals("budget.txt\n"));
    }

    /** A "+" in a folder's or file's name shows as "+" and the file is fetched under its own name (it read as a space). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPlusInANameStaysAPlus() throws Exception {
        File base = tmp.newFolder("httpd");
        // Both the folder name and the file name contain plus signs.
        File dav = new File(base, "dav/C++ Notes");
        dav.mkdirs();
        Files.write(new File(dav, "Q1+Q2.txt").toPath(), "half year".getBytes("UTF-8"));
        dav.setReadable(true, false);
        dav.setExecutable(true, false);
        int port = startHttpd(base);
        StorageManager.getInstance(RuntimeEnvironment.getApplication())
                .add(new StorageManager.StorageItem("Team DAV", "http://127.0.0.1:" + port + "/", "dave", "secret", "", true));
        DocumentManager manager = openStorageTab();
        Storage storage = manager.storage;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // drawn
        tap(((android.widget.ListView) storage.view.findViewById(R.id.storageitem_view)).getChildAt(3)); // Team DAV
        // Rows show the names as decoded, and a folder is listed with a trailing slash.
        waitFor("root listing", () -> rows(storage).equals("C++ Notes/\n"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Row 0 is tapped with a touch; the 300 ms advance before it lets the new listing lay out.
        tap(((android.widget.ListView) storage.findViewById(R.id.cloud_list)).getChildAt(0));
        waitFor("folder listing", () -> rows(storage).equals("Q1+Q2.txt\n"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        tap(((android.widget.ListView) storage.findViewById(R.id.cloud_list)).getChildAt(0));
        // The local copy must keep the plus signs in both path segments.
        File local = new File(OfficeApp.getInstance().webDavPath, "Team DAV/C++ Notes/Q1+Q2.txt");
        waitFor("download and open", () -> local.isFile() && shadowOf(manager).peekNextStartedActivity() != null);
    }
}
