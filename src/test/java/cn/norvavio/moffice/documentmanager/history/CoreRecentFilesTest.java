/*
 * Exercises the recent-files gallery of the document manager: selecting and opening by flick and
 * tap, reordering after an editor returns, and mail, upload, copy and delete. It also covers the
 * about dialog, the trial banner, and starts after Exit or after the Starred tab. setUp writes
 * three small files and records the spreadsheet and then the PDF as recent, so the PDF is the
 * newest and the MP3 is not recorded. start keeps the ActivityController in launcher so tests can
 * pause, resume or destroy the same activity. Gestures go through CoreFileTabsTest.touch, and
 * shownText flattens visible text so a layout can be checked as one string.
 */
package cn.norvavio.moffice.documentmanager.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.documentmanager.CoreFileTabsTest;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/** Opening from the recent gallery and the tabs, the gallery's actions, about and trial. */
@RunWith(RobolectricTestRunner.class)
public class CoreRecentFilesTest {
    private OfficeApp app;
    /**
     * Recreated before each test; only sheet and pdf are recorded as recent, in that order.
     */
    private File pdf, sheet, song;

    /**
     * Writes "content of " plus the name, so each file is non-empty and has distinct content; an
     * existing file is overwritten.
     */
    private static File make(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(("content of " + name).getBytes("UTF-8"));
        }
        return f;
    }

    @Before
    public void setUp() throws Exception {
        app = OfficeApp.getInstance();
        File dir = new File(app.documentsPath);
        dir.mkdirs();
        song = make(dir, "song.mp3");
        sheet = make(dir, "budget.xls");
        pdf = make(dir, "report.pdf");
        // The order matters: the last one added is the newest, so report.pdf follows the star
        // entry in the gallery.
        app.addRecentFile(sheet.getPath());
        app.addRecentFile(pdf.getPath());
    }

    /**
     * Set by start, so a test can drive the same activity through later lifecycle steps.
     */
    private org.robolectric.android.controller.ActivityController<DocumentManager> launcher;

    private DocumentManager start() {
        launcher = Robolectric.buildActivity(DocumentManager.class).setup();
        DocumentManager dm = launcher.get();
        // Advancing the main looper by 500 ms also runs tasks that were posted with a delay during
        // start.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return dm;
    }

    /**
     * Reads the field reflectively with access checks turned off, so the helper works whatever the
     * field's visibility.
     */
    private static HistoryFiles recent(DocumentManager dm) throws Exception {
        java.lang.reflect.Field f = DocumentManager.class.getDeclaredField("historyFiles");
        f.setAccessible(true);
        return (HistoryFiles) f.get(dm);
    }

    /** Taps the shown part of the gallery's item at position. */
    public static void tapItem(MyGallery g, int position) {
        // Children are indexed from the first visible position, so the position is shifted to a
        // child index. x is the middle of the part of the child inside the gallery: a child
        // spanning -100 to 200 is tapped at (0 + 200) / 2 = 100. The same start and end point make
        // the touch a tap at y 300.
        android.view.View v = g.getChildAt(position - g.getFirstVisiblePosition());
        float x = (Math.max(v.getLeft(), 0) + Math.min(v.getRight(), g.getWidth())) / 2f;
        CoreFileTabsTest.touch(g, x, 300, x, 300, 0, 0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void openFromTheGalleryAndTabsInEachEditorOrOutside() throws Exception {
        DocumentManager dm = start();
        MyGallery gallery = (MyGallery) dm.findViewById(R.id.historyfiles_gallery);
        assertEquals(3, gallery.getCount()); // the star entry and the two documents, newest first
        // Position 1, the newest document, is selected at start, not the star entry at 0.
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals("report.pdf", ((TextView) dm.findViewById(R.id.historyfiles_recentFileName)).getText().toString());
        assertEquals("Last modified: " + unnamed.DateUtils.formatDate(new java.util.Date(pdf.lastModified())),
                ((TextView) dm.findViewById(R.id.historyfiles_readtime)).getText().toString()); // the file's date, not when it was opened
        CoreFileTabsTest.touch(gallery, 500, 300, 320, 300, 4, 80); // a flick moves the selection by one, either way
        assertEquals(2, gallery.getSelectedItemPosition());
        CoreFileTabsTest.touch(gallery, 100, 300, 500, 300, 2, 80); // 400 px: one, not two
        assertEquals(1, gallery.getSelectedItemPosition());
        tapItem(gallery, 2); // a side item is selected, not opened
        assertEquals("budget.xls", ((TextView) dm.findViewById(R.id.historyfiles_recentFileName)).getText().toString());
        assertNull(Shadows.shadowOf(dm).getNextStartedActivity());
        tapItem(gallery, 1);
        tapItem(gallery, 1); // the selected one is opened
        // The looper is idled so that anything the tap posted runs before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent reader = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals("cn.norvavio.moffice.pdf.PDFReader", reader.getComponent().getClassName());
        assertEquals(pdf.getPath(), reader.getStringExtra("FILEPATH"));
        assertTrue(reader.getBooleanExtra("FLAG_ANIM", false));

        // For an .xls file the spreadsheet editor is started, and the path travels in its
        // ActionValue extra rather than FILEPATH.
        dm.openPath(sheet.getPath(), true);
        Intent sheetEditor = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals("cn.norvavio.moffice.spreadsheet.Spreadsheet", sheetEditor.getComponent().getClassName());
        assertEquals(sheet.getPath(), sheetEditor.getStringExtra("cn.norvavio.moffice.spreadsheet.ActionValue"));
        launcher.pause().resume(); // back from the editor: the document opened last comes first, selected
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Position 1 is the first document after the star entry, so budget.xls must now be there.
        assertEquals(sheet.getPath(), gallery.getAdapter().getItem(1));
        assertEquals("budget.xls", ((TextView) dm.findViewById(R.id.historyfiles_recentFileName)).getText().toString());

        dm.openPath(song.getPath(), true);
        Intent viewer = Shadows.shadowOf(dm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("audio/*", viewer.getType());
        assertEquals(Uri.fromFile(song), viewer.getData());
    }

    @Test
    public void galleryMailsCopiesAndDeletesWithConfirmation() throws Exception {
        DocumentManager dm = start();
        HistoryFiles recent = recent(dm);
        MyGallery gallery = (MyGallery) dm.findViewById(R.id.historyfiles_gallery);

        // The send is wrapped in a chooser; the ACTION_SEND inside EXTRA_INTENT must attach the
        // selected PDF as a file URI stream.
        recent.sendFile();
        Intent chooser = Shadows.shadowOf(dm).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(pdf), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // Upload must switch to the storage tab and hand it the selected file's path.
        recent.uploadFile();
        ShadowLooper.idleMainLooper();
        assertEquals("TAB_STORAGE", dm.getCurrentTabTag());
        assertEquals(pdf.getPath(), cn.norvavio.moffice.documentmanager.storage.Storage.getUploadFilePath());
        dm.setCurrentTab("TAB_HISTORY");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the tab reloads its gallery
        // Back on the history tab, the selected page's bitmap must still be usable after the tab
        // switch.
        android.widget.ImageView page = HistoryGalleryAdapter.findImageView(gallery.getSelectedView());
        assertFalse(((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap().isRecycled()); // drawing it would crash

        // The copy is named with "(1)" before the extension, is placed in copyDirPath, and adds an
        // entry: the gallery goes from 3 to 4.
        recent.copyToHistory();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        File copy = new File(app.copyDirPath, "report(1).pdf");
        assertTrue(copy.exists());
        assertEquals(4, gallery.getCount());

        gallery.setSelection(1);
        ShadowLooper.idleMainLooper();
        // The name is read from the label before deleting, so the check covers whichever document
        // sits at position 1 in either folder.
        String selected = ((TextView) dm.findViewById(R.id.historyfiles_recentFileName)).getText().toString();
        recent.confirmDelete();
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming must remove the file from disk and bring the gallery back to 3 entries.
        ask.getPositiveButton().performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(new File(app.documentsPath, selected).exists() || new File(app.copyDirPath, selected).exists());
        assertEquals(3, gallery.getCount());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aboutShowsVersionAndTrialBannerLeadsToUnpaidPurchase() throws Exception {
        DocumentManager dm = start();
        HistoryFiles recent = recent(dm);
        // With no licence, the trial banner is visible right after start.
        assertEquals(android.view.View.VISIBLE, dm.findViewById(R.id.history_tryview).getVisibility());

        dm.findViewById(R.id.historyfiles_connectbtn).performClick(); // more
        ShadowLooper.idleMainLooper();
        android.view.ViewGroup ribbon = (android.view.ViewGroup) dm.findViewById(R.id.ribbon_toolbar_layout);
        // Clicks the child labelled About; each child is cast to TextView, so a child of another
        // type would fail the test.
        for (int i = 0; i < ribbon.getChildCount(); i++) {
            if ("About".equals(((TextView) ribbon.getChildAt(i)).getText().toString())) {
                assertEquals(1, ((TextView) ribbon.getChildAt(i)).getLineCount()); // the ribbon scrolls, it does not squeeze its words
                ribbon.getChildAt(i).performClick();
            }
        }
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(android.view.View.GONE, dm.findViewById(R.id.historyfiles_background_frame).getVisibility()); // it takes the gallery's touches
        String version = ((TextView) about.findViewById(R.id.documents_about_appversion)).getText().toString();
        // The version reads "1.0.1-" followed by the build number.
        assertEquals("1.0.1-" + app.getBuildNumber(), version);
        TextView activation = (TextView) about.findViewById(R.id.documents_about_cdkey_activation);
        assertTrue(activation.isShown());
        assertEquals("Not activated.", activation.getText().toString());
        android.widget.Button ok = (android.widget.Button) about.findViewById(R.id.documents_about_button);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertFalse(about.isShowing());

        dm.findViewById(R.id.pay_btn).performClick();
        CustomDialog offer = (CustomDialog) ShadowDialog.getLatestDialog();
        // Buy shows an offer whose message is promotion_days_left formatted with the full
        // TRIAL_LENGTH; accepting it must leave pay_p unpurchased and the app in trial.
        assertEquals(dm.getString(R.string.promotion_days_left, OfficeApp.TRIAL_LENGTH), offer.getMessage().toString());
        offer.getPositiveButton().performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(app.hasPurchased("pay_p"));
        assertTrue(app.isTrial());
    }

    /** The text of the shown views under v, in order, each followed by "|". */
    private static String shownText(android.view.View v) {
        // A hidden view gives "" and so does its whole subtree. Otherwise a TextView contributes
        // its text and "|", and a group appends its children depth-first; a shown group holding
        // texts A and B gives "A|B|".
        if (!v.isShown()) return "";
        String t = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            t += shownText(((android.view.ViewGroup) v).getChildAt(i));
        }
        return t;
    }

    /** An ended trial's banner says so (it read "Trial:  days left", its count hidden); Buy still offers the purchase. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void endedTrialBannerSaysSo() throws Exception {
        // first_start is set 40 days back, so the trial counts as expired, as the last assertion
        // checks.
        app.getPrefs().edit().putLong("first_start", System.currentTimeMillis() - 40 * 86400000L).commit();
        DocumentManager dm = start();
        assertEquals("The trial has ended.|Buy|", shownText(dm.findViewById(R.id.history_tryview)));
        android.view.View buy = dm.findViewById(R.id.pay_btn);
        // Equal start and end points at the centre make a tap through the view's touch handling
        // rather than a performClick.
        CoreFileTabsTest.touch(buy, buy.getWidth() / 2f, buy.getHeight() / 2f, buy.getWidth() / 2f, buy.getHeight() / 2f, 0, 0);
        assertEquals("The trial has ended.", ((CustomDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(app.isTrialExpired());
    }

    /** The app icon (as the Menu key) first opens the "more" group, whose About is tapped; it showed an empty ribbon. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void appIconOpensTheMoreGroupWithAbout() throws Exception {
        DocumentManager dm = start();
        android.view.View icon = dm.findViewById(R.id.documentmanager_appicon);
        CoreFileTabsTest.touch(icon, icon.getWidth() / 2f, icon.getHeight() / 2f, icon.getWidth() / 2f, icon.getHeight() / 2f, 0, 0);
        // The ribbon must list exactly these five labels in order, which puts About at child index
        // 4.
        assertEquals("History|Check for updates|Help|Forum|About|", shownText(dm.findViewById(R.id.ribbon_toolbar_layout)));
        android.view.View about = ((android.view.ViewGroup) dm.findViewById(R.id.ribbon_toolbar_layout)).getChildAt(4);
        // Tapped 20 px from the item's left edge, at its vertical middle.
        CoreFileTabsTest.touch(about, 20, about.getHeight() / 2f, 20, about.getHeight() / 2f, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.documents_about_appversion).isShown());
    }

    /** Started again after Exit, the newest document is selected (the Starred entry was, with no name, and Mail did nothing). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aStartAfterExitSelectsTheNewestDocument() throws Exception {
        DocumentManager first = start();
        // Back on the history tab brings up a dialog, and tapping its Yes button must finish the
        // activity.
        first.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        android.view.View yes = ((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton();
        CoreFileTabsTest.touch(yes, yes.getWidth() / 2f, yes.getHeight() / 2f, yes.getWidth() / 2f, yes.getHeight() / 2f, 0, 0);
        assertTrue(first.isFinishing());
        // The old activity is taken through the rest of its lifecycle before start builds a new
        // one.
        launcher.pause().stop().destroy();
        DocumentManager dm = start();
        assertEquals("report.pdf", ((TextView) dm.findViewById(R.id.historyfiles_recentFileName)).getText().toString());
        // Share opens a ribbon whose first child is Mail; the chooser it starts must carry the
        // PDF.
        android.view.View share = dm.findViewById(R.id.historyfiles_sendbtn);
        CoreFileTabsTest.touch(share, share.getWidth() / 2f, share.getHeight() / 2f, share.getWidth() / 2f, share.getHeight() / 2f, 0, 0);
        android.view.View mail = ((android.view.ViewGroup) dm.findViewById(R.id.ribbon_toolbar_layout)).getChildAt(0);
        CoreFileTabsTest.touch(mail, mail.getWidth() / 2f, mail.getHeight() / 2f, mail.getWidth() / 2f, mail.getHeight() / 2f, 0, 0);
        Intent mailIntent = Shadows.shadowOf(dm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(pdf), mailIntent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Two documents saved in an editor while the gallery holds nine: it shows ten (a null eleventh closed the app). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void twoDocumentsSavedOverANineItemGalleryShowTen() throws Exception {
        // Seven more documents plus the two from setUp give nine recent documents before start.
        for (int i = 0; i < 7; i++) app.addRecentFile(make(new File(app.documentsPath), "d" + i + ".doc").getPath());
        DocumentManager dm = start();
        app.addRecentFile(make(new File(app.documentsPath), "s1.xls").getPath()); // as an editor's Save as records them
        app.addRecentFile(make(new File(app.documentsPath), "s2.xls").getPath());
        launcher.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MyGallery gallery = (MyGallery) dm.findViewById(R.id.historyfiles_gallery);
        // Eleven documents are now recorded, and the gallery counts 11 with its star entry, so it
        // shows ten documents.
        assertEquals(11, gallery.getCount());
        // Nine flicks, each moving the selection by one, must end on s2.xls.
        for (int i = 0; i < 9; i++) CoreFileTabsTest.touch(gallery, 500, 300, 320, 300, 4, 80);
        assertEquals("s2.xls", ((TextView) dm.findViewById(R.id.historyfiles_recentFileName)).getText().toString());
    }

    /** Back from Starred (entered by its gallery entry), the newest document is selected again (the name was empty, Delete did nothing). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backFromStarredSelectsTheNewestDocument() throws Exception {
        DocumentManager dm = start();
        MyGallery gallery = (MyGallery) dm.findViewById(R.id.historyfiles_gallery);
        // Position 0 is the Starred entry; a side item is only selected by a tap, so a second tap
        // opens it and switches to TAB_STAR.
        tapItem(gallery, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tapItem(gallery, 0); // the first tap brings the Starred entry to the middle
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("TAB_STAR", dm.getCurrentTabTag());
        // Back from Starred returns to the gallery, whose label must name the newest document
        // again.
        dm.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("report.pdf", ((TextView) dm.findViewById(R.id.historyfiles_recentFileName)).getText().toString());
        android.view.View delete = dm.findViewById(R.id.historyfiles_deletebtn);
        // Delete opens a ribbon whose second child deletes the file; confirming must remove
        // report.pdf from disk.
        CoreFileTabsTest.touch(delete, delete.getWidth() / 2f, delete.getHeight() / 2f, delete.getWidth() / 2f, delete.getHeight() / 2f, 0, 0);
        android.view.View item = ((android.view.ViewGroup) dm.findViewById(R.id.ribbon_toolbar_layout)).getChildAt(1); // Delete file
        CoreFileTabsTest.touch(item, item.getWidth() / 2f, item.getHeight() / 2f, item.getWidth() / 2f, item.getHeight() / 2f, 0, 0);
        android.view.View yes = ((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton();
        CoreFileTabsTest.touch(yes, yes.getWidth() / 2f, yes.getHeight() / 2f, yes.getWidth() / 2f, yes.getHeight() / 2f, 0, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(pdf.exists());
    }
}
