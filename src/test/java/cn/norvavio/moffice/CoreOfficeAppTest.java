/*
 * Checks, against the shared OfficeApp instance, three groups of behaviour the document manager
 * relies on: which editor activity and extras createOpenIntent picks for a path, how the
 * recent-document list orders entries and keeps a saved page, and the trial and purchase state of
 * a fresh run.
 */
package cn.norvavio.moffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import cn.norvavio.moffice.documentmanager.DocumentEntry;

/** The rules the document manager's jobs rest on: editor choice, recent list, licence state. */
@RunWith(RobolectricTestRunner.class)
public class CoreOfficeAppTest {

    private final OfficeApp app = OfficeApp.getInstance();
    /**
     * A created Robolectric activity serves as the Context that createOpenIntent builds its
     * intents from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void openIntentChoosesTheEditorByExtension() {
        // The upper-case A.PDF still maps to the PDF reader, so the extension is matched without
        // regard to case.
        assertEquals("cn.norvavio.moffice.pdf.PDFReader", app.createOpenIntent(activity, "/d/A.PDF", null, true, null, false, true).getComponent().getClassName());
        Intent ppt = app.createOpenIntent(activity, "/d/s.pptx", null, false, null, false, true);
        assertEquals("cn.norvavio.moffice.presentation.Presentation", ppt.getComponent().getClassName());
        assertEquals("/d/s.pptx", ppt.getStringExtra("FILEPATH"));
        // The default of true given to getBooleanExtra means this fails if FLAG_ANIM is missing,
        // not only if it is true.
        assertFalse(ppt.getBooleanExtra("FLAG_ANIM", true));
        Intent xls = app.createOpenIntent(activity, "/d/t.xls", null, false, null, false, true);
        assertEquals("cn.norvavio.moffice.spreadsheet.Spreadsheet", xls.getComponent().getClassName());
        // Spreadsheets get the path through a pair of action-type and action-value extras rather
        // than FILEPATH.
        assertEquals("cn.norvavio.moffice.spreadsheet.OpenDocument", xls.getStringExtra("cn.norvavio.moffice.spreadsheet.ActionType"));
        assertEquals("/d/t.xls", xls.getStringExtra("cn.norvavio.moffice.spreadsheet.ActionValue"));
        // Word documents, plain text, mht and html files all open in the same Writer activity.
        for (String w : new String[] {"a.doc", "a.docx", "a.txt", "a.mht", "a.html"}) {
            assertEquals("cn.norvavio.moffice.writer.Writer", app.createOpenIntent(activity, "/d/" + w, null, false, null, false, true).getComponent().getClassName());
        }
        // An extension with no editor yields a null intent.
        assertNull(app.createOpenIntent(activity, "/d/song.mp3", null, false, null, false, true));
    }

    @Test
    public void recentListKeepsNewestFirstAndReadingPosition() throws Exception {
        File dir = new File(app.getFilesDir(), "docs");
        dir.mkdirs();
        File a = new File(dir, "a.doc"), b = new File(dir, "b.xls");
        a.createNewFile();
        b.createNewFile();
        app.addRecentFile(a.getPath());
        app.addRecentFile(b.getPath());
        app.saveReadingPosition(a.getPath(), 3, 0.5f);
        ArrayList<DocumentEntry> l = new ArrayList<DocumentEntry>();
        app.getRecentDocuments(l, 10);
        // b was added last and comes first, which shows the newest-first order.
        assertEquals(b.getPath(), l.get(0).path);
        assertEquals(3, app.getLastPage(a.getPath()));
        // The count of 1 holds only if the list started empty, leaving a as the sole entry once b
        // is removed.
        app.removeRecentFile(b.getPath(), false);
        assertEquals(1, app.getRecentList().size());
    }

    @Test
    public void trialRunsAndNothingIsPurchased() {
        assertTrue(app.isTrial());
        // A fresh run reports the full TRIAL_LENGTH, with no days used yet.
        assertEquals(OfficeApp.TRIAL_LENGTH, app.getTrialDaysLeft());
        assertFalse(app.isLicensed());
        assertFalse(app.hasPurchased("pay_p"));
        assertFalse(app.payManager.isCdKeyActivated());
    }
}
