/*
 * Drives the document manager activity under Robolectric against a local stub of the online
 * services. It covers template download, update download and install, first-start trial and
 * statistics handling, the daily promotion, autosave recovery, and the consent dialog with its
 * info badge. setUp starts the stub and points every service preference at its base address, and
 * tearDown stops it. start builds and shows the activity, then drains the main looper, and settle
 * alternates looper idling with real sleeps so that work on other threads can post its results
 * back. Outcomes are read from the dialogs Robolectric records and from the next intent the
 * activity started.
 */
package cn.norvavio.moffice.documentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.CustomTabHost;
import cn.norvavio.moffice.stubs.Wait;
import cn.norvavio.stubs.officeservices.OfficeServicesServer;
import unnamed.AutoSaveHelper;

/** Templates, updates, first start, autosave recovery, pages and badges. */
@RunWith(RobolectricTestRunner.class)
public class CoreOnlineServicesTest {
    /**
     * Created fresh for each test; its base address is written into the preferences before any
     * activity is built.
     */
    private OfficeServicesServer server;
    private OfficeApp app;

    @Before
    public void setUp() throws Exception {
        app = OfficeApp.getInstance();
        server = new OfficeServicesServer();
        String base = server.start();
        android.content.SharedPreferences.Editor e = app.getPrefs().edit();
        // Points the five endpoints at the stub under the keys "server_update", "server_template"
        // and so on; this runs before any test builds an activity, so whatever reads these keys
        // during start sees the stub's address.
        for (String s : new String[] {"update", "template", "promotion", "stats", "info"}) e.putString("server_" + s, base);
        // commit writes synchronously, so the values are stored when setUp returns.
        e.commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup creates, starts, resumes and shows the activity; idling the main looper then runs
     * every task already due, so views and dialogs posted during start exist before the test looks
     * for them.
     */
    private DocumentManager start() {
        DocumentManager dm = Robolectric.buildActivity(DocumentManager.class).setup().get();
        ShadowLooper.idleMainLooper();
        return dm;
    }

    /**
     * Each round advances the paused main looper by 100 ms and then sleeps 30 ms of real time,
     * which lets threads talking to the stub finish and post; the next idle runs what they posted.
     * For example, settle(20) covers 2 s of looper time and at least 600 ms of wall time.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    /**
     * Installs a connected network whose type is Wi-Fi when on is true and mobile otherwise, with
     * subtype 0 and marked available, as the connectivity manager's active network.
     */
    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ni);
    }

    @Test
    public void newDocumentFromAnOnlineTemplate() throws Exception {
        // One template of type et whose url is served by the stub; putFile supplies the bytes that
        // the created document must later contain.
        server.setTemplates("[{\"name\":\"Invoice\",\"type\":\"et\",\"url\":\"" + server.base() + "t/invoice.xlsx\"}]");
        server.putFile("/t/invoice.xlsx", "xlsx bytes".getBytes("UTF-8"));
        app.appSettings.setTemplateNetworkMode(1);
        DocumentManager dm = start();
        dm.historyFiles.showTemplates();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((CustomTabHost) picker.findViewById(R.id.custom_tabhost)).setCurrentTabByTag("TAB_TAG_ONLINE");
        settle(20);
        ListView online = (ListView) picker.findViewById(R.id.files_detail);
        assertEquals(1, online.getAdapter().getCount());
        View row = online.getAdapter().getView(0, null, online);
        assertEquals("Invoice", ((TextView) row).getText().toString());
        // The click must download the file and start the spreadsheet editor, passing the created
        // file's path in the ActionValue extra; comparing that file's content with the served
        // bytes shows it is the downloaded file.
        row.performClick();
        settle(20);
        Intent next = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals("cn.norvavio.moffice.spreadsheet.Spreadsheet", next.getComponent().getClassName());
        File made = new File(next.getStringExtra("cn.norvavio.moffice.spreadsheet.ActionValue"));
        assertEquals("xlsx bytes", new String(java.nio.file.Files.readAllBytes(made.toPath()), "UTF-8"));
        // The picker is expected to be closed once the editor has been started.
        assertFalse(picker.isShowing());
    }

    @Test
    public void updateFoundDownloadedAndInstalled() throws Exception {
        // The stub offers version 9.0 with the package bytes and two change notes; the later
        // checks match on "9.0" and on "Faster".
        server.setNewestVersion("9.0", "package".getBytes("UTF-8"), "Faster", "Smaller");
        // With collection neither allowed nor pending, the shown dialogs that are matched by
        // message here are the update ones.
        app.settings.setCollectionAllowed(false);
        app.setCollectionPending(false);
        wifi(false); // no download in the background: the user is asked first
        DocumentManager dm = start();
        // The check is answered by the stub, and settle gives the reply time to arrive and be
        // shown.
        dm.checkUpdate(true);
        settle(20);
        // both checks report the new version: the document manager's (with what it brings) and the recent tab's
        CustomDialog found = null, versionCheck = null;
        // Sorts the shown CustomDialogs by message: one naming 9.0 and a change note is the offer
        // with its notes, and one naming only 9.0 is the other check's notice. Dialogs no longer
        // showing are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof CustomDialog) || !d.isShowing()) continue;
            String text = ((CustomDialog) d).getMessage().toString();
            if (text.contains("9.0") && text.contains("Faster")) found = (CustomDialog) d;
            else if (text.contains("9.0")) versionCheck = (CustomDialog) d;
        }
        assertNotNull(found);
        assertNotNull(versionCheck);
        // The notice is declined and the offer accepted; the second checkUpdate is then expected
        // to show the install dialog, whose message names 9.0.
        versionCheck.getNegativeButton().performClick();
        found.getPositiveButton().performClick();
        settle(20);
        dm.checkUpdate(true);
        settle(20);
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) install.findViewById(R.id.autoupdate_setup_message)).getText().toString().contains("9.0"));
        install.findViewById(R.id.autoupdate_setup_ok).performClick();
        // The installer intent must carry the package MIME type, a read grant so the installer can
        // open the content URI, and a URI that the content resolver opens to exactly the served
        // bytes.
        Intent installer = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The flag is tested with a mask because other flags may be set as well.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = dm.getContentResolver().openInputStream(installer.getData())) {
            assertEquals("package", new String(in.readAllBytes(), "UTF-8"));
        }

        // The request log doubles as the failure message, so a failing run shows which paths the
        // stub received.
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("/version?channel="));
    }

    @Test
    public void firstStartKeepsTheLicenceInForceCleansTrialDocsAndUploadsStatistics() throws Exception {
        // first_start is set 25 days back (25 × 86400000 ms) and license_installed is stored as
        // true.
        app.getPrefs().edit().putLong("first_start", System.currentTimeMillis() - 25 * 86400000L)
                .putBoolean("license_installed", true).commit();
        app.settings.setCollectionAllowed(true);
        app.setCollectionPending(false);
        // An empty About.doc in the documents folder is recorded as recent, so the test can see
        // that start removes it from the recent list.
        File about = new File(app.documentsPath, "About.doc");
        about.getParentFile().mkdirs();
        about.createNewFile();
        app.addRecentFile(about.getPath());
        DocumentManager dm = start();
        settle(10);
        assertFalse(app.getRecentList().contains(about));
        assertTrue(app.settings.isTrialDocsHandled());
        // Although license_installed is true, isLicensed must be false, and the days left run from
        // first_start: TRIAL_LENGTH minus the 25 elapsed days.
        assertFalse(app.isLicensed());
        assertEquals(OfficeApp.TRIAL_LENGTH - 25, app.getTrialDaysLeft());
        // Statistics arrive on another thread, so the stub is polled for up to 5000 ms; the first
        // report must include app_usenet.
        Wait.until(() -> !server.getStatistics().isEmpty(), 5000);
        assertTrue(server.getStatistics().get(0).contains("app_usenet"));
    }

    @Test
    public void chineseStartRunsTheDailyPromotionAndMakesTheDeviceId() throws Exception {
        server.setPromotion("pay_p", 2);
        // uiLanguage is a static field shared across tests, so it is saved here and restored in
        // finally even when an assertion fails.
        unnamed.LanguageConfig.UILanguage saved = unnamed.LanguageConfig.uiLanguage;
        unnamed.LanguageConfig.uiLanguage = unnamed.LanguageConfig.UILanguage.UILanguage_chinese;
        try {
            app.setCollectionPending(false);
            app.getPrefs().edit().putInt("promotion_mode", 1).commit();
            DocumentManager dm = start();
            // Polls for up to 5000 ms, idling the main looper on each check, until a promotion
            // time is recorded; settle then lets the promotion show.
            Wait.until(() -> app.settings.getLastPromotionTime() > 0, 5000, () -> ShadowLooper.idleMainLooper());
            settle(5);
            assertTrue(dm.historyFiles.isPromotionShowing());
            assertNotNull(app.getPrefs().getString("device_id", null));
        } finally {
            unnamed.LanguageConfig.uiLanguage = saved;
        }
    }

    @Test
    public void autosavedDocumentIsOfferedForRecovery() throws Exception {
        // An empty letter.doc stands for the document, and a one-byte file of the same name under
        // the autosave path is its saved copy; record links the copy to the document.
        File original = new File(app.documentsPath, "letter.doc");
        original.getParentFile().mkdirs();
        original.createNewFile();
        File copy = new File(app.autoSavePath, "letter.doc");
        copy.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(copy)) {
            o.write(1);
        }
        AutoSaveHelper.record(copy.getPath(), original.getPath());
        DocumentManager dm = start();
        // The recovery offer must be the latest dialog right after start, without any settle.
        CustomDialog recover = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(recover.getMessage().toString().contains("letter.doc"));
        // Accepting must open the Writer with the copy in FILEPATH, the document in
        // AUTOSAVED_FILEPATH and FLAG_SAVED_BEFORE set, and must leave getAutoSavedFiles returning
        // null.
        recover.getPositiveButton().performClick();
        Intent editor = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals("cn.norvavio.moffice.writer.Writer", editor.getComponent().getClassName());
        assertEquals(copy.getPath(), editor.getStringExtra("FILEPATH"));
        assertEquals(original.getPath(), editor.getStringExtra("AUTOSAVED_FILEPATH"));
        assertTrue(editor.getBooleanExtra("FLAG_SAVED_BEFORE", false));
        assertEquals(null, AutoSaveHelper.getAutoSavedFiles());
    }

    @Test
    public void pagesConsentAndInfoBadge() throws Exception {
        // The stub serves a single info entry, so the badge is expected to read 1.
        server.setInfo("[{\"title\":\"Tips for tables\",\"url\":\"" + server.base() + "news/1\"}]");
        wifi(true);
        DocumentManager dm = start();
        settle(15);
        // With no collection choice stored, the latest dialog after start is expected to be the
        // consent request.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("Don't allow", ((TextView) consent.findViewById(R.id.collection_info_noallow)).getText().toString());
        assertTrue(((TextView) consent.findViewById(R.id.collection_info_provider)).isShown());
        // 48 dp is converted to pixels with the display density; at density 2.0 the row must be at
        // least 96 px high.
        assertTrue(consent.findViewById(R.id.collection_info_provider).getHeight() >= 48 * dm.getResources().getDisplayMetrics().density); // a finger's room
        // Allowing must both record consent and clear the pending flag.
        consent.findViewById(R.id.collection_info_allow).performClick();
        assertTrue(app.settings.isCollectionAllowed());
        assertFalse(app.isCollectionPending());

        // The badge shows only after the info fetch returns, so this polls for up to 5000 ms,
        // idling the looper each time.
        Wait.until(() -> dm.findViewById(R.id.infofetch_count_layout).getVisibility() == View.VISIBLE, 5000, () -> ShadowLooper.idleMainLooper());
        assertEquals("1", ((TextView) dm.findViewById(R.id.infofetch_count_text)).getText().toString());

        dm.historyFiles.openForum();
        // Forum and help each start an activity whose data is the URL from their string resource;
        // the last check requires the forum URL to be on the loopback address.
        assertEquals(Uri.parse(dm.getString(R.string.forum_server_url)), Shadows.shadowOf(dm).getNextStartedActivity().getData());
        dm.historyFiles.openHelp();
        assertEquals(Uri.parse(dm.getString(R.string.help_page_url)), Shadows.shadowOf(dm).getNextStartedActivity().getData());
        assertTrue(dm.getString(R.string.forum_server_url).startsWith("http://127.0.0.1"));
    }
}
