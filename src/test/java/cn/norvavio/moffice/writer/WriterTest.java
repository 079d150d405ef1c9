/*
 * Drives the Writer activity under Robolectric the way a user would, then checks both the screen
 * and the saved file. Each test builds an input, mostly a .docx made with Apache POI and sometimes
 * a .doc, .txt, .html or .mht file, and opens it through the app's open intent. It then acts on
 * the document with taps, drags, keys and input-method calls, and reads the result back from the
 * model, the layout, drawn pixels or the file on disk. The helpers form one path: docx, meetDocx,
 * openTable3x3 and openNoted make files; open starts the activity; at turns a character position
 * into a window point; finger, press, tap, selectText and menu turn that point or a label into
 * gestures; boldSaved and savedTable save and read back. Most steps idle the main looper
 * afterwards so that work the editor posted runs before the next assertion, and
 * clearProcessWideState resets the static speller and exit guard first, since they outlive a
 * single test.
 */
package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.SpellCheckView;
import cn.norvavio.moffice.writer.view.TextEditor;
import cn.norvavio.moffice.writer.view.controller.SelectionMagnifier;

import unnamed.DocumentIO;
import unnamed.DocumentModel;
import unnamed.IdCommand;
import unnamed.SpellCheckThread;
import unnamed.SpellErrorList;

/**
 * Native graphics mode makes Bitmap drawing and getPixel return real rendered pixels, which the
 * colour, ink and picture checks rely on. The qualifier fixes a 400 x 700 dp screen at xhdpi (two
 * pixels per dp), so touch points and widths in pixels repeat from run to run; tests annotated
 * with the smaller 360 x 640 dp qualifier replace it for themselves only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class WriterTest {
    /**
     * Each test gets a new folder, deleted afterwards. newFile throws if the name already exists,
     * so a name such as "report.docx" can recur across tests but each test may create it only
     * once; helpers that pick a fixed name, such as meetDocx and openTable3x3, must therefore be
     * called at most once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The shared speller and the exit chain's half-second guard live for the whole test process; cleared, each test
     * starts as in a fresh app whatever test ran before it (the speller otherwise keeps the first test's files folder,
     * and a Back within half a second of the previous test's is ignored).
     */
    @Before
    public void clearProcessWideState() throws Exception {
        // Both fields are static, so null stands for the instance in set and setLong;
        // setAccessible is needed because the fields are not public.
        java.lang.reflect.Field speller = SpellCheckThread.class.getDeclaredField("speller");
        speller.setAccessible(true);
        speller.set(null, null);
        // Zero puts the last recorded exit run at the epoch, far more than half a second before
        // any Back this test sends.
        java.lang.reflect.Field lastRun = unnamed.ExitTaskChain.class.getDeclaredField("lastRunMillis");
        lastRun.setAccessible(true);
        lastRun.setLong(null, 0L);
    }

    /**
     * Writes one paragraph per argument, each a single run, to a new file in the temporary folder.
     * The first paragraph is made bold at 20 pt and the rest stay plain, so tests can tell whether
     * an edit spreads the title's format: boldSaved reads paragraph index 1 and so sees only bold
     * the test added, and the join test expects "Title" bold 20 pt beside plain 12 pt text. An
     * empty argument still yields an empty paragraph, which the word-count test counts.
     */
    private File docx(String name, String... paragraphs) throws Exception {
        File f = tmp.newFile(name);
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            boolean first = true;
            for (String p : paragraphs) {
                XWPFParagraph xp = d.createParagraph();
                xp.createRun().setText(p);
                // setText on a fresh run leaves the paragraph with exactly one run, so run 0 is
                // the one just written.
                if (first) {
                    xp.getRuns().get(0).setBold(true);
                    xp.getRuns().get(0).setFontSize(20);
                    first = false;
                }
            }
            // Resources close in reverse order, the stream before the document, and both close
            // even when write throws.
            d.write(out);
        }
        return f;
    }

    /** The intent the document manager builds for a file. */
    private Writer open(File f) {
        // Uses the same createOpenIntent call as the other tests (document path second, no
        // template), so the activity starts the way a document opened from the manager does.
        // setup() runs create, start and resume and makes the window visible; the looper idle then
        // runs what startup posted, so the model, layout lines and measured sizes are ready when
        // this returns.
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        ActivityController<Writer> c = Robolectric.buildActivity(Writer.class, i).setup();
        // Without this idle, work posted during startup would still be queued, and the editor's
        // lines or views could be read before they exist.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Draws the view tree into an ARGB bitmap and writes it as PNG under "target", relative to the
     * working folder. Math.max(1, ...) keeps createBitmap from getting a zero width or height,
     * which it rejects with IllegalArgumentException, when the view has not been laid out. No
     * assertion reads these pictures; they are left for a person to look at.
     */
    private static void screenshot(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // mkdirs returns false when the folder already exists; the result is ignored, and the
        // stream below fails if the folder is still missing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Checks the chain from file to screen: three POI paragraphs become three model paragraphs,
     * paragraph marks in the model text are "\r", the layout has at least one line per paragraph,
     * and the editor was measured with a positive height.
     */
    @Test
    public void opensDocxAndShowsItsPages() throws Exception {
        File f = docx("report.docx", "Quarterly Report", "The first paragraph of the document.",
                "A second paragraph with more words in it.");
        Writer w = open(f);
        assertFalse(w.isFinishing());
        TextEditor editor = (TextEditor) w.findViewById(R.id.writer_texteditor);
        DocumentModel m = editor.getDocument().getModel();
        assertEquals(3, m.getParagraphs().size());
        assertTrue(m.getText().startsWith("Quarterly Report\r"));
        assertTrue(editor.getLayoutManager().getLines().size() >= 3);
        assertTrue(editor.getMeasuredHeight() > 0);
        screenshot(w.getWindow().getDecorView(), "writer.png");
    }

    /**
     * A never-saved memo from a template. Back asks to save, Save leads to the save-as dialog, and
     * closing that keeps the document open. The toolbar Save then reaches the same dialog, where
     * the local tab, the name and the format are chosen; the file lands in external storage as
     * milk.docx, and the document takes that title and path and heads the recent list.
     */
    @Test
    public void newMemoFromTemplateSavesAsText() throws Exception {
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem memo =
                new cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem();
        memo.name = "memo";
        memo.filePath = "template/memo.txt";
        // The third argument carries the template and the path is null, so the document has no
        // file behind it yet.
        Intent i = app.createOpenIntent(null, null, memo, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        assertEquals("New memo.txt", editor.getDocument().getTitle());
        assertTrue(editor.getDocument().isNewFile());
        // Gives the memo an unsaved change, which is what makes Back ask below.
        editor.getInputHandler().replaceSelection("Buy milk");
        // leaving asks to save; Save there opens the save-as dialog; closing it keeps the memo open
        w.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        // getLatestDialog returns the newest dialog, so after Save it is the save-as dialog rather
        // than the prompt; each lookup must follow the tap that opened its dialog.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.misc_saveas_close));
        assertFalse(w.isFinishing());
        // never saved: Save opens the save-as dialog, where the memo gets its name, place and format
        tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The local tab has no id used here, so it is found by its visible string from resources.
        tap(findByText(d.getWindow().getDecorView(), w.getString(R.string.misc_saveas_local)));
        android.widget.EditText name = d.findViewById(R.id.misc_saveas_name);
        // The proposed name is the document's title without its extension.
        assertEquals("New memo", name.getText().toString());
        name.setText("milk");
        // The view is found once and tapped twice, so the extension label must stay the same view
        // while its text changes. Two taps step the format twice, from .txt to .docx, which
        // matches the milk.docx checked below.
        View ext = findByText(d.getWindow().getDecorView(), ".txt");
        tap(ext);
        tap(ext);
        screenshot(d.getWindow().getDecorView(), "writer-saveas.png");
        tap(d.findViewById(R.id.misc_saveas_save));
        assertFalse(d.isShowing());
        // With no earlier file, the local tab starts at the external storage root, which is where
        // the saved file is looked for.
        File out = new File(android.os.Environment.getExternalStorageDirectory(), "milk.docx");
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(out))) {
            assertEquals("Buy milk", x.getParagraphs().get(0).getText());
        }
        assertEquals("milk.docx", editor.getDocument().getTitle());
        assertFalse(editor.getDocument().isNewFile());
        // The saved file's path, not the template's, heads the recent list.
        assertEquals(out.getPath(), app.getRecentList().get(0).getPath());
    }

    /**
     * The page-setup screen is started for a result, which Robolectric records but does not run,
     * so the test builds that activity from the recorded intent, drives it, and feeds its result
     * back to the writer. Letter is 8.5 x 11 inches, or 612 x 792 pt; saved in twips (20 per
     * point) that is 12240 x 15840, which the checks below expect, together with a left margin of
     * 1800 twips, 90 pt.
     */
    @Test
    public void pageSetupFromTheMenuIsSavedInTheFile() throws Exception {
        File f = docx("page.docx", "Page", "Set up");
        Writer w = open(f);
        Shadows.shadowOf(w).clickMenuItem(R.id.pageSetting_view);
        // getNextStartedActivityForResult also removes the entry, so it can be read only once.
        Intent start = Shadows.shadowOf(w).getNextStartedActivityForResult().intent;
        // the screen gets the document's page (A4 as POI writes none): Letter is chosen, then Done
        cn.norvavio.moffice.writer.pagesetting.PageSetting p = Robolectric.buildActivity(
                cn.norvavio.moffice.writer.pagesetting.PageSetting.class, start).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        tap(p.findViewById(R.id.pageSetting_setting));
        android.widget.ListView sizes = (android.widget.ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.pageSetting_listView);
        // The list is clicked by the enum's ordinal, so its rows must be in the order the page
        // types are declared.
        Shadows.shadowOf(sizes).performItemClick(unnamed.PageSizes.PageType.Letter.ordinal());
        tap(p.findViewById(R.id.pageSetting_finish));
        // receiveResult matches the result to the call by the intent instance captured above.
        Shadows.shadowOf(w).receiveResult(start, Shadows.shadowOf(p).getResultCode(), Shadows.shadowOf(p).getResultIntent());
        // The width is in points; the 1 pt tolerance covers float rounding.
        assertEquals(612F, w.getTextEditor().getDocument().getSection(0).getWidth(), 1F);
        tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr sect = x.getDocument().getBody().getSectPr();
            assertEquals("12240", sect.getPgSz().getW().toString());
            assertEquals("15840", sect.getPgSz().getH().toString());
            assertEquals("1800", sect.getPgMar().getLeft().toString());
        }
    }

    /** The document manager started after a crash: Recover on its question, and the screen it opens. */
    private Writer recoverAfterCrash(String name) {
        // Building a fresh DocumentManager stands in for the app starting again after a crash. Its
        // newest dialog must be the recovery question naming the document; its positive button is
        // Recover, and the activity the manager starts next is built as a Writer and idled.
        // Callers must first leave a Writer paused with an unsaved edit, or there is no question
        // to find.
        cn.norvavio.moffice.documentmanager.DocumentManager dm =
                Robolectric.buildActivity(cn.norvavio.moffice.documentmanager.DocumentManager.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        cn.norvavio.moffice.common.beans.CustomDialog recover =
                (cn.norvavio.moffice.common.beans.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The name check ties the dialog to this document rather than to one left by an earlier
        // step.
        assertTrue(recover.getMessage().toString().contains(name));
        tap(recover.getPositiveButton());
        // getNextStartedActivity hands back the intent Recover sent, so the writer opens exactly
        // what the manager asked for.
        Writer w = Robolectric.buildActivity(Writer.class, Shadows.shadowOf(dm).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    /**
     * Three kinds of draft are recovered: an existing .docx, a never-saved memo and a web page.
     * Each editor is only paused, never stopped or destroyed, so no exit prompt or save runs, and
     * the recovered text can only come from what pausing left behind.
     */
    @Test
    public void autosavedDraftsAreRecoveredAfterACrash() throws Exception {
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        File f = docx("report.docx", "Report", "Body");
        ActivityController<Writer> c = Robolectric.buildActivity(Writer.class,
                app.createOpenIntent(null, f.getPath(), null, false, null, false, true)).setup();
        // The caret starts at 0, so "Draft " goes before "Report", giving the "Draft Report"
        // checked after recovery.
        c.get().getTextEditor().getInputHandler().replaceSelection("Draft ");
        // the screen goes to the background, then the process dies
        c.pause();
        Writer w = recoverAfterCrash("report.docx");
        assertTrue(w.getTextEditor().getDocument().getModel().getText().startsWith("Draft Report"));
        assertEquals(f.getPath(), app.getRecentList().get(0).getPath()); // the document, not its autosave copy
        // the draft belongs to the document: save writes it there
        tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("Draft Report", x.getParagraphs().get(0).getText());
        }
        // a never-saved memo's draft (under .autoSave/) comes back as a new memo with its text
        cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem memo =
                new cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem();
        memo.name = "memo";
        memo.filePath = "template/memo.txt";
        // Reusing c leaves the earlier controllers alive, so several paused Writer instances
        // coexist in this test.
        c = Robolectric.buildActivity(Writer.class, app.createOpenIntent(null, null, memo, false, null, false, true)).setup();
        c.get().getTextEditor().getInputHandler().replaceSelection("Buy milk");
        c.pause();
        w = recoverAfterCrash("New memo.txt");
        assertTrue(w.getTextEditor().getDocument().isNewFile());
        assertTrue(w.getTextEditor().getDocument().isModified());
        assertEquals("Buy milk\r", w.getTextEditor().getDocument().getModel().getText());
        // a web page's draft keeps its paragraphs (its copy is written in a format the Writer writes)
        File page = tmp.newFile("page.html");
        // Two HTML paragraphs, which must come back as two model paragraphs, "New One" and "Two",
        // with "New " typed before the first.
        Files.write(page.toPath(), "<p>One</p><p>Two</p>".getBytes(StandardCharsets.UTF_8));
        c = Robolectric.buildActivity(Writer.class, app.createOpenIntent(null, page.getPath(), null, false, null, false, true)).setup();
        c.get().getTextEditor().getInputHandler().replaceSelection("New ");
        c.pause();
        w = recoverAfterCrash("page.html");
        assertEquals("New One\rTwo\r", w.getTextEditor().getDocument().getModel().getText());
    }

    /** The roaming service's answer to a call (its JSON or path), waited for. */
    private static String qing(java.util.function.Consumer<unnamed.QingCallback> call) throws Exception {
        // A one-slot array, because the anonymous callback can only capture effectively final
        // locals; the array reference is final and its slot is written.
        final String[] result = new String[1];
        // The latch opens once on either outcome. countDown happens-before the return of await, so
        // the result the callback thread wrote is visible here. onError leaves the slot null, so
        // callers receive null on failure.
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        call.accept(new unnamed.QingCallback.Stub() {
            public void onSuccess(String r) {
                result[0] = r;
                done.countDown();
            }

            public void onError(int code, String message) {
                done.countDown();
            }
        });
        // Waits at most ten seconds; a timeout fails the test here instead of hanging it.
        assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
        return result[0];
    }

    /**
     * Polls up to 300 times, sleeping 20 ms and running queued main-looper work each round, so
     * results a background thread posts to the main thread get delivered; that is at most about
     * six seconds of sleep. The condition is tested before the first sleep, so a condition that
     * already holds costs nothing, and the final assertion fails the test if it never became true.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A local stub server plays the roaming service. The test signs in, uploads a document, opens
     * the downloaded roaming copy in the writer, edits and saves it, then downloads again to see
     * that the edit arrived. A second save made while uploads are limited to wifi must fail and
     * show a retry dialog, and the retry, made with the limit lifted, must upload.
     */
    @Test
    public void roamingFileSavedIsUploadedAndAFailedUploadOffersRetry() throws Exception {
        cn.norvavio.stubs.qing.QingServer server = new cn.norvavio.stubs.qing.QingServer();
        server.addUser("ann", "secret");
        // start returns the address the preference must point at; commit writes it before the
        // service is created on the next line.
        OfficeApp.getInstance().getPrefs().edit().putString("server_qing", server.start()).commit();
        org.robolectric.android.controller.ServiceController<cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService> service =
                Robolectric.buildService(cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService.class).create();
        try {
            unnamed.QingServiceCore core = service.get().getCore();
            assertTrue(core.login("ann", "secret"));
            File local = docx("trip.docx", "Trip", "Day one");
            // The upload's JSON answer carries the file's id, the key for every later download.
            String id = new org.json.JSONObject(qing(c -> core.uploadFile(null, local.getPath(), null, "trip.docx", c)))
                    .getString("id");
            // the roaming copy, as the roaming list opens it
            String roaming = qing(c -> core.downloadFile(id, "trip.docx", null, true, c));
            Writer w = open(new File(roaming));
            w.getTextEditor().getInputHandler().replaceSelection("Sent ");
            tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
            // The toast is the writer's sign that the save finished; waitFor keeps the main looper
            // running so the toast can be posted from the background.
            waitFor(() -> w.getString(R.string.writer_saved).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            File back = tmp.newFile("back.docx");
            // Downloading to back's path replaces the empty file newFile made.
            qing(c -> core.downloadFile(id, "trip.docx", back.getPath(), true, c));
            try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(back))) {
                assertEquals("Sent Trip", x.getParagraphs().get(0).getText());
            }
            // the upload fails (wifi only, and no wifi): the save offers to retry, which sends it
            core.setWifiOnly(true);
            w.getTextEditor().getInputHandler().replaceSelection("Again ");
            // Clearing the toasts keeps the final "saved" wait from matching the first save's
            // toast.
            org.robolectric.shadows.ShadowToast.reset();
            tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
            // The dialog comes from the background upload, so the test waits until one exists and
            // is showing.
            waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            android.app.AlertDialog failed = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Lifting the limit before the retry lets the retried upload succeed.
            core.setWifiOnly(false);
            tap(failed.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
            waitFor(() -> w.getString(R.string.writer_saved).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            qing(c -> core.downloadFile(id, "trip.docx", back.getPath(), true, c));
            try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(back))) {
                assertEquals("Sent Again Trip", x.getParagraphs().get(0).getText());
            }
        } finally {
            // Both calls run in finally, so a failed assertion still releases the service and the
            // server before later tests.
            service.destroy();
            server.stop();
        }
    }

    /** A plain local file in a folder named qing, saved while signed in, is not sent to the roaming account. */
    @Test
    public void localFileInAQingFolderIsNotUploaded() throws Exception {
        // Same sign-in as the roaming test, but the document is a plain local file whose folder
        // carries the service's name; after the save, the account's root listing must be empty.
        cn.norvavio.stubs.qing.QingServer server = new cn.norvavio.stubs.qing.QingServer();
        server.addUser("ann", "secret");
        OfficeApp.getInstance().getPrefs().edit().putString("server_qing", server.start()).commit();
        org.robolectric.android.controller.ServiceController<cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService> service =
                Robolectric.buildService(cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService.class).create();
        try {
            unnamed.QingServiceCore core = service.get().getCore();
            assertTrue(core.login("ann", "secret"));
            File local = new File(tmp.newFolder("qing"), "memo.docx");
            // docx writes to the temporary root, so the file is moved into the named folder
            // afterwards.
            java.nio.file.Files.move(docx("memo.docx", "Memo").toPath(), local.toPath());
            Writer w = open(local);
            w.getTextEditor().getInputHandler().replaceSelection("Kept ");
            tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
            waitFor(() -> w.getString(R.string.writer_saved).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // The "saved" toast can appear before any background upload would finish, so the test
            // waits longer and runs queued work before asking the server.
            Thread.sleep(300);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Lists the root folder from the stub server, which answers with an empty JSON array
            // when nothing was uploaded.
            assertEquals("[]", qing(c -> core.loadFolder(null, true, false, c)));
        } finally {
            service.destroy();
            server.stop();
        }
    }

    /** Clicks a control the user sees. */
    private static void tap(View v) {
        // Clicks through performClick rather than a touch, but first asserts that the control is
        // shown and laid out with a size, so a hidden or collapsed control fails the test instead
        // of reacting to a click no user could make. The idle then runs what the click posted.
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findByText(View v, String text) {
        // Searches depth-first in child order; the first TextView whose whole text equals the
        // label wins, and buttons, check boxes and edit fields count as TextViews. The match is
        // exact and case-sensitive. Returns null when nothing matches, and callers pass that
        // straight on to tap or press.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks the writer's own title bar: the name shown, no action bar, a properties button at
     * least 48 dp wide, and a properties dialog listing name, type, path and size, which its Close
     * button dismisses.
     */
    @Test
    public void titleBarShowsNameAndFileProperties() throws Exception {
        File f = docx("props.docx", "Properties");
        Writer w = open(f);
        android.widget.TextView title = (android.widget.TextView) w.findViewById(R.id.readmode_title_tv);
        assertEquals("props.docx", title.getText().toString());
        assertEquals(null, w.getActionBar()); // its own title bar only
        // the file properties button has a finger's room (it was 32 dp)
        assertTrue(w.findViewById(R.id.readmode_title_img).getWidth() >= 48 * w.getResources().getDisplayMetrics().density);
        tap(w.findViewById(R.id.readmode_title_img));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(d.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("props.docx"));
        assertTrue(texts.toString(), texts.contains("Word Document"));
        assertTrue(texts.toString(), texts.contains(f.getPath()));
        // The size must read exactly as formatFileSize gives it for the file's byte length; both
        // sides use the same helper.
        assertTrue(texts.toString(), texts.contains(unnamed.StringUtils.formatFileSize(f.length())));
        // under its title, with a Close button
        assertTrue(texts.toString(), texts.contains(w.getString(R.string.file_property)));
        tap(findByText(d.getWindow().getDecorView(), w.getString(R.string.close)));
        assertFalse(d.isShowing());
    }

    /**
     * Records the fitted scale and width, zooms in once, then checks that Fit content returns to
     * the fitted scale within 0.02 and that Cancel removes the panel. The panel's own buttons are
     * clicked directly; only the menu entries go through tap.
     */
    @Test
    public void zoomPanelZoomsInAndFitsTheWidth() throws Exception {
        Writer w = open(docx("zoom.docx", "Zoom me", "Some text to zoom."));
        TextEditor editor = w.getTextEditor();
        // The scale right after opening is the fitted one, the reference for the checks below.
        float fit = editor.getZoomController().scale;
        int width = editor.getMeasuredWidth();
        // no action bar: the title bar's button opens the menu, which holds Zoom
        tap(findByText(w.getWindow().getDecorView(), w.getString(R.string.writer_menu_more)));
        // The shadow window manager lists the root views added to the window manager in order; the
        // last one is the newest popup, here the menu just opened.
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(w.getWindowManager())).getViews();
        tap(findByText(windows.get(windows.size() - 1), w.getString(R.string.writer_menu_zoom)));
        w.findViewById(R.id.writer_icon_zoom_increase_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getZoomController().scale > fit);
        // Zooming in must widen the editor itself, not only change its scale.
        assertTrue(editor.getMeasuredWidth() > width);
        tap(w.findViewById(R.id.writer_zoom_btn_fitcontent));
        assertEquals(fit, editor.getZoomController().scale, 0.02F);
        w.findViewById(R.id.writer_zoom_btn_cancel).performClick();
        // findViewById returns null only once the panel's views have left the hierarchy, so this
        // shows the panel was removed, not just hidden.
        assertEquals(null, w.findViewById(R.id.writer_zoom_seek));
    }

    /**
     * Runs on the smaller screen. Comments is picked twice to show that the menu opens again on
     * every tap. Then Track changes is turned on; its row in the More list must show a checked
     * box, and the list must draw dark text on a light background.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void menuButtonOpensTheMenuOnEveryTap() throws Exception {
        Writer w = open(docx("menu.docx", "Menu", "Body"));
        // Comments, a row the menu shows directly, is picked twice: on, then off
        for (boolean on : new boolean[] {true, false}) {
            tap(findByText(w.getWindow().getDecorView(), w.getString(R.string.writer_menu_more)));
            java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                    org.robolectric.shadow.api.Shadow.extract(w.getWindowManager())).getViews();
            tap(findByText(windows.get(windows.size() - 1), w.getString(R.string.writer_menu_comments)));
            assertEquals(on, w.getBalloonView().isBalloonEnabled());
        }
        // Track changes turned on shows ticked when the menu opens again (its box stayed empty)
        menu(w, R.string.writer_menu_track_changes);
        assertTrue(w.getTextEditor().getDocument().getTextDocument().isTracking());
        // the More list's dark words stand on a light ground (they were on the panel's dark one)
        tap(findByText(w.getWindow().getDecorView(), w.getString(R.string.writer_menu_more)));
        // The More list opens in a new window, which becomes the last view in this list.
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(w.getWindowManager())).getViews();
        tap(findByText(windows.get(windows.size() - 1), "More"));
        View more = windows.get(windows.size() - 1);
        android.widget.TextView row = (android.widget.TextView) findByText(more, w.getString(R.string.writer_menu_saveas));
        // The list window's root is drawn into its own bitmap, so window coordinates from
        // getLocationInWindow equal bitmap coordinates.
        Bitmap b = Bitmap.createBitmap(more.getWidth(), more.getHeight(), Bitmap.Config.ARGB_8888);
        more.draw(new Canvas(b));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Only the red channel is tested: below 128 counts as dark text, above 128 as a light
        // background.
        assertTrue(android.graphics.Color.red(row.getCurrentTextColor()) < 128);
        // The sample is taken in the window's middle column at the row's vertical centre, between
        // words rather than on a letter.
        assertTrue(android.graphics.Color.red(b.getPixel(more.getWidth() / 2, at[1] + row.getHeight() / 2)) > 128);
        View track = findByText(more, w.getString(R.string.writer_menu_track_changes));
        // Climbs from the label to the view whose parent is the ListView, which is the row itself.
        while (!(track.getParent() instanceof android.widget.ListView)) {
            track = (View) track.getParent();
        }
        android.widget.CheckBox box = null;
        // Only the row's direct children are searched; if several were check boxes, the last one
        // would win.
        for (int i = 0; i < ((android.view.ViewGroup) track).getChildCount(); i++) {
            if (((android.view.ViewGroup) track).getChildAt(i) instanceof android.widget.CheckBox) {
                box = (android.widget.CheckBox) ((android.view.ViewGroup) track).getChildAt(i);
            }
        }
        assertTrue(box.isShown() && box.isChecked());
    }

    /**
     * Builds a comment with POI: the comment body, a range start and end around the second
     * paragraph's run, and a reference run after it, all with id 0. Opening must place the comment
     * in the model at that paragraph's start, and the balloon view must show it at full width. A
     * tap on its balloon must move the caret there, and after an edit and Save the file must still
     * hold the comment on that paragraph.
     */
    @Test
    public void commentBalloonsBesideThePage() throws Exception {
        File f = tmp.newFile("comment.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Introduction");
            // Id 0 links the comment to its range marks and its reference below.
            org.apache.poi.xwpf.usermodel.XWPFComment c = d.createComments().createComment(java.math.BigInteger.ZERO);
            c.setAuthor("Ann");
            c.createParagraph().createRun().setText("Check this figure");
            XWPFParagraph p = d.createParagraph();
            p.getCTP().addNewCommentRangeStart().setId(java.math.BigInteger.ZERO);
            p.createRun().setText("Sales grew by ten percent.");
            p.getCTP().addNewCommentRangeEnd().setId(java.math.BigInteger.ZERO);
            // The reference sits in a separate run after the range end, so the commented run holds
            // only text.
            p.createRun().getCTR().addNewCommentReference().setId(java.math.BigInteger.ZERO);
            d.write(out);
        }
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        DocumentModel.Comment comment = editor.getDocument().getModel().getComments().get(0);
        assertEquals("Ann", comment.author);
        assertEquals("Check this figure", comment.text);
        // The range starts before the paragraph's first run, so the comment's position equals the
        // paragraph's start.
        assertEquals(editor.getDocument().getModel().getParagraphs().get(1).start, comment.cp);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_balloonview);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, w.findViewById(R.id.writer_balloon_layout).getVisibility());
        assertTrue(w.getBalloonView().isBalloonEnabled());
        assertEquals(1, w.getBalloonView().getChildCount());
        // the balloons take the column's width (they were drawn in a quarter of it, their words cut)
        assertEquals(w.getBalloonView().getWidth(), ((android.view.ViewGroup) w.getBalloonView().getChildAt(0)).getChildAt(0).getWidth());
        unnamed.BalloonPage page = editor.getLayoutManager().getLayoutModel().getPage(0);
        assertEquals("Check this figure", page.balloonFrame.getItems().getFirst().getText());
        screenshot(w.getWindow().getDecorView(), "writer-comments.png");
        // a tap on the balloon puts the caret at its comment
        editor.setInsertSelection(0, false);
        int[] at = new int[2];
        w.getBalloonView().getLocationInWindow(at);
        // The item's top is in layout units; multiplying by the current zoom and unitToPixelX
        // gives pixels, and adding the balloon view's window top places the point in the window.
        // The 10 extra units put the touch inside the balloon rather than on its edge.
        float y = at[1] + (page.balloonFrame.getItems().getFirst().getTop() + 10)
                * editor.getCurrentScale() * unnamed.UnitConverter.unitToPixelX;
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up share one time and one point, a tap of no length, sent through the window so
        // the balloon view's own touch handling runs.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            w.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + 10, y, 0));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(comment.cp, editor.getSelectionManager().getStart());
        // an edit saved: the comment is written back, on its paragraph
        editor.getInputHandler().replaceSelection("Total ");
        // This save goes through the menu-item path rather than a view click.
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_edittoolbar_saveBtn);
        try (XWPFDocument d = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals(1, d.getComments().length);
            assertEquals("Ann", d.getComments()[0].getAuthor());
            assertEquals("Check this figure", d.getComments()[0].getText());
            XWPFParagraph p = d.getParagraphs().get(1);
            assertEquals("Total Sales grew by ten percent.", p.getText());
            assertEquals(1, p.getCTP().getCommentRangeStartList().size());
        }
    }

    /**
     * Collects every TextView's text in depth-first order, hidden and empty ones included, so
     * assertions can print the whole list when an expected string is missing.
     */
    private static void collectTexts(View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * A file of twelve fixed bytes that the writer cannot read as a document: opening must finish
     * the activity at once and leave the open-failed toast.
     */
    @Test
    public void damagedDocxClosesWithToast() throws Exception {
        File f = tmp.newFile("broken.docx");
        Files.write(f.toPath(), new byte[] {0x50, 0x4B, 0x03, 0x04, 1, 2, 3, 4, 5, 6, 7, 8});
        Writer w = open(f);
        assertTrue(w.isFinishing());
        assertEquals(w.getString(R.string.writer_open_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * A picture between two text paragraphs must appear in the model as an object character with a
     * path, sit on a layout line that is painted in the picture's colour, and survive Save as
     * .docx.
     */
    @Test
    public void pictureIsShownAndSavedBack() throws Exception {
        File f = tmp.newFile("picture.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Above the picture");
            addPicture(d.createParagraph().createRun(), 0xFFFF0000);
            d.createParagraph().createRun().setText("Below the picture");
            d.write(out);
        }
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        DocumentModel m = editor.getDocument().getModel();
        // The object character follows the first paragraph's text and mark, so its position is
        // above 0.
        int cp = m.getText().indexOf(unnamed.ShapeTable.OBJECT);
        assertTrue(cp > 0);
        assertTrue(m.getShapeTable().pathAt(cp) != null);
        unnamed.LayoutLine picLine = null;
        // Keeps the last line that has a picture; there is only one here.
        for (unnamed.LayoutLine l : editor.getLayoutManager().getLines()) {
            if (l.picture != null) {
                picLine = l;
            }
        }
        assertTrue(picLine != null);
        // the picture is painted where its line is
        Bitmap shot = Bitmap.createBitmap(editor.getWidth(), Math.min(editor.getHeight(), 2000), Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(shot));
        // pixelScale turns layout units into pixels; 10 units right of the line's left edge, at
        // the line's vertical middle, lands inside the 120 x 60 picture.
        float k = editor.getLayoutManager().pixelScale();
        int px = (int) ((picLine.x + 10) * k);
        int py = (int) ((picLine.top + picLine.bottom) / 2 * k);
        // This is the exact opaque colour the picture was filled with, so a pixel of text or
        // background cannot pass.
        assertEquals(0xFFFF0000, shot.getPixel(px, py));
        // saved as .docx, the picture is still there
        File out = new File(tmp.getRoot(), "picture-saved.docx");
        // saveAs returns whether writing succeeded.
        assertTrue(w.saveAs(out.getPath(), "docx"));
        try (java.io.InputStream in = new java.io.FileInputStream(out); XWPFDocument d = new XWPFDocument(in)) {
            assertEquals(1, d.getAllPictures().size());
        }
        assertTrue(DocumentIO.read(out).getText().contains("Below the picture"));
        // "Above the picture" and "Below the picture" give 3 + 3 = 6 words.
        assertEquals(6, w.countWords()[1]); // the picture is no word
    }

    @Test
    public void wordCountOfDocumentAndSelection() throws Exception {
        Writer w = open(docx("count.docx", "Two words", "", "\u4e2d\u6587 and more text"));
        int[] c = w.countWords();
        assertEquals(1, c[0]); // pages
        assertEquals(2 + 2 + 3, c[1]); // words: CJK characters count one each
        assertEquals(9 + 0 + 16, c[2]);
        // Characters without spaces: 8 for "Twowords", and 2 + 3 + 4 + 4 = 13 for the CJK line.
        assertEquals(8 + 13, c[3]);
        assertEquals(3, c[4]); // every paragraph whose mark is in the range, the empty one too
        // Positions 0 to 3 select "Two", one word.
        w.getTextEditor().getSelectionManager().setSelection(0, 3, true);
        assertEquals(1, w.countWords()[1]);
        // The menu item with this id must bring up a dialog; only that the dialog shows is
        // checked.
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_titlebar);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The path names a file that was never created. No idle is needed, because the activity is
     * already finishing when setup returns.
     */
    @Test
    public void missingFileClosesWithToast() throws Exception {
        File f = new File(tmp.getRoot(), "gone.docx");
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        assertTrue(w.isFinishing());
    }

    /**
     * Exercises the pop-up edit menu over a plain text file: Select all covers 0 to 10, Copy, a
     * caret at 10, and Paste doubles the text. After that, a tap on the caret must open the menu
     * by itself.
     */
    @Test
    public void contextMenuSelectAllCopyAndPaste() throws Exception {
        File f = tmp.newFile("menu.txt");
        Files.write(f.toPath(), "alpha beta".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        editor.requestFocus();
        // Position 6 is the start of "beta" in "alpha beta".
        editor.setInsertSelection(6, false);
        // the edit menu pops up over the caret; its buttons run the writer's commands
        assertTrue(editor.showEditMenu());
        clickMenu(android.R.id.selectAll);
        assertEquals(0, editor.getSelectionManager().getStart());
        // "alpha beta" is 10 characters long, so the selection ends before the paragraph mark at
        // index 10.
        assertEquals(10, editor.getSelectionManager().getEnd());
        assertTrue(editor.showEditMenu());
        clickMenu(android.R.id.copy);
        // 10 is the end of the text, before the final paragraph mark, so the paste appends.
        editor.setInsertSelection(10, false);
        assertTrue(editor.showEditMenu());
        clickMenu(android.R.id.paste);
        // The model text keeps a single closing paragraph mark after the pasted copy.
        assertEquals("alpha betaalpha beta\r", editor.getDocument().getModel().getText());
        // a tap on the caret opens the menu too (it never did outside a table): paste there
        editor.setInsertSelection(6, false);
        android.graphics.Rect r = editor.getLayoutManager().getRangeBounds(6, 6);
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        // Range bounds are in the editor's content coordinates; adding the editor's window
        // position and subtracting its scroll gives a window point, here 1 px right of the caret's
        // edge.
        float x = at[0] + r.left - editor.getScrollX() + 1;
        float y = at[1] + (r.top + r.bottom) / 2F - editor.getScrollY();
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one point make a short tap.
        w.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        w.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time lets delayed work posted by the tap run before the menu is
        // looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        clickMenu(android.R.id.paste);
        // "alpha beta" pasted at 6 gives "alpha " + "alpha beta" + "beta".
        assertTrue(editor.getDocument().getModel().getText().startsWith("alpha alpha betabeta"));
    }

    /**
     * "zero\none two three four" loads as two paragraphs: "zero" at 0 to 3 with its mark at 4,
     * then "one" from 5, "two" at 9 to 11 and "three" at 13 to 17. Selecting 9 to 12 gives "two";
     * dragging the end handle to 18 must give "two three".
     */
    @Test
    public void selectionHandlesDragTheEndsOfTheSelection() throws Exception {
        File f = tmp.newFile("handles.txt");
        Files.write(f.toPath(), "zero\none two three four".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        editor.requestFocus();
        editor.getSelectionManager().setSelection(9, 12, true);
        cn.norvavio.moffice.writer.view.controller.InsertPopupController c =
                (cn.norvavio.moffice.writer.view.controller.InsertPopupController) editor.getSelectionController();
        c.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isShowing());
        // drag the end handle on the second line, through its window, to the end of "three": the selection's end follows it
        View end = c.getHandle(1);
        // The handle lives in its own window, so the touch goes to that window's root at the
        // handle's centre. The drag distance is the horizontal gap between caret positions 12 and
        // 18 on the same line, so the handle moves by exactly that much.
        finger(end.getRootView(), end.getWidth() / 2F, end.getHeight() / 2F, 0, at(editor, 18)[0] - at(editor, 12)[0]);
        assertEquals(9, editor.getSelectionManager().getStart());
        assertEquals(18, editor.getSelectionManager().getEnd());
        assertEquals("two three", editor.getSelectionManager().getSelectedText());
    }

    /**
     * In "alpha beta gamma", 8 falls inside "beta" (6 to 9) and 13 inside "gamma" (11 to 15). A
     * long press followed by a brisk move must carry the caret to 13; after the menu is closed, a
     * double tap on "beta" must select it.
     */
    @Test
    public void doubleTapSelectsTheWord() throws Exception {
        File f = tmp.newFile("words.txt");
        Files.write(f.toPath(), "alpha beta gamma".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        // two taps on "beta", through the window as a finger gives them
        android.graphics.Rect r = editor.getLayoutManager().getRangeBounds(8, 8);
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        float x = at[0] + r.left - editor.getScrollX();
        float y = at[1] + (r.top + r.bottom) / 2F - editor.getScrollY();
        View root = w.getWindow().getDecorView();
        // a long press, then the finger moves on briskly: the caret follows it (it stopped after a first move of 10 px or more)
        android.graphics.Rect g = editor.getLayoutManager().getRangeBounds(13, 13);
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // One second held with no move passes the long-press timeout.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Two moves, each covering half the distance, 30 ms apart; the move events keep t as their
        // down time.
        for (int i = 1; i <= 2; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x + (g.left - r.left) * i / 2F, y, 0));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
        }
        assertEquals(13, editor.getSelectionManager().getStart());
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x + g.left - r.left, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Closes the menu the long press opened, so it does not take the taps that follow.
        editor.dismissContextMenu();
        t = android.os.SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart, each 50 ms long, fall well inside the platform's
        // double-tap timeout.
        for (long down : new long[] {t, t + 100}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("beta", editor.getSelectionManager().getSelectedText());
    }

    /** "Select text" draws a handle mark at the caret; dragged, it selects from there and the mode ends. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void selectTextThenTheHandleSelectsFromTheCaret() throws Exception {
        // Select text from the long-press menu must draw its mark below the caret, and a tap
        // elsewhere must end the mode. Started again, a drag from the mark selects "beta gamma",
        // ends the mode and shows the selection bar; Bold and Save must then make exactly those
        // words bold in the file.
        File f = docx("select.docx", "Title", "alpha beta gamma delta");
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        int beta = editor.getDocument().getModel().getText().indexOf("beta");
        selectText(w, beta);
        assertTrue(editor.isSelectModeActive());
        // the blue mark is drawn under the caret; a tap elsewhere ends select mode
        android.graphics.Rect r = editor.getLayoutManager().getRangeBounds(beta, beta);
        // The bitmap is one row taller than the sampled row, r.bottom + 20.
        Bitmap shot = Bitmap.createBitmap(editor.getWidth(), r.bottom + 21, Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(shot));
        assertEquals(0xFF33B5E5, shot.getPixel(r.left, r.bottom + 20));
        // beta + 13 lands inside "delta", away from the mark.
        finger(w.getWindow().getDecorView(), at(editor, beta + 13)[0], at(editor, beta + 13)[1], 0, 0);
        assertFalse(editor.isSelectModeActive());
        // once more, and a finger drags the mark to the end of "gamma"
        selectText(w, beta);
        float[] p = at(editor, beta);
        // The finger starts half a line plus 20 px below the caret's middle, which is below the
        // line where the mark is drawn, and moves right by the width of "beta gamma", 10
        // characters.
        finger(w.getWindow().getDecorView(), p[0], p[1] + r.height() / 2F + 20, 0, at(editor, beta + 10)[0] - p[0]);
        assertEquals("beta gamma", editor.getSelectionManager().getSelectedText());
        assertFalse(editor.isSelectModeActive());
        View bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : new int[] {android.R.id.copy, android.R.id.cut, 896}) {
            assertTrue(bar.findViewById(id).isShown());
        }
        // "Title" is already bold from docx, but boldSaved reads only the second paragraph, so
        // only the new bold counts.
        assertEquals("beta gamma", boldSaved(w, f));
    }

    /** A finger on the line drags the mark to the word under it; once the selection collapses, long press and double tap work. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void selectTextFingerOnTheLineThenLongPressAndDoubleTapAfterBack() throws Exception {
        // Three plain-text lines under the bold title. "blue folder" is 11 characters, so the drag
        // target blue + 11 is the end of "folder"; the later taps use "Rolf", "old" and "notes",
        // all found in the same model text.
        File f = docx("blue.docx", "Meet at ten.", "Bring the blue folder to Rolf.", "Keep the old notes.");
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        View root = w.getWindow().getDecorView();
        String text = editor.getDocument().getModel().getText();
        int blue = text.indexOf("blue");
        selectText(w, blue);
        float[] p = at(editor, blue);
        // The drag is purely horizontal, along the caret's own line.
        finger(root, p[0], p[1], 0, at(editor, blue + 11)[0] - p[0]);
        assertEquals("blue folder", editor.getSelectionManager().getSelectedText());
        assertEquals("blue folder", boldSaved(w, f));
        // Back collapses the selection, a tap puts the caret on "Rolf"; a long press on "old" puts it there and opens its menu
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One character into the word, so the tap lands inside it.
        finger(root, at(editor, text.indexOf("Rolf") + 1)[0], at(editor, text.indexOf("Rolf") + 1)[1], 0, 0);
        int old = text.indexOf("old") + 1;
        // 800 ms held with no move, past the long-press timeout.
        finger(root, at(editor, old)[0], at(editor, old)[1], 800, 0);
        assertEquals(old, editor.getSelectionManager().getStart());
        android.widget.PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing() && menu.getContentView().findViewById(android.R.id.startSelectingText) != null);
        // a double tap on "notes" selects it
        editor.dismissContextMenu();
        // Two characters into "notes", inside the word.
        float[] n = at(editor, text.indexOf("notes") + 2);
        long t = android.os.SystemClock.uptimeMillis();
        for (long down : new long[] {t, t + 100}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, n[0], n[1], 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, n[0], n[1], 0));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notes", editor.getSelectionManager().getSelectedText());
    }

    /** The document of the two tests below: three plain paragraphs, made with POI. */
    private File meetDocx() throws Exception {
        // Writes plain paragraphs with no bold title, unlike docx, so boldSaved's bold text comes
        // only from the test's selection. The fixed name allows one call per test.
        File f = tmp.newFile("meet.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            for (String p : new String[] {"Meet at the north gate at ten.", "Bring the blue folder and the old map.", "Leave the boat keys with Rolf."}) {
                d.createParagraph().createRun().setText(p);
            }
            d.write(out);
        }
        return f;
    }

    /** With the two marks close, a finger on the end mark drags the end, not the start. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFingerOnTheEndMarkDragsTheEndWhenTheMarksAreClose() throws Exception {
        // The first drag runs from "gate" in paragraph one down to the end of "folder" in
        // paragraph two. The second grips the end mark hanging below line two and drags it to the
        // end of "old", so the selection's start must stay at "gate".
        File f = meetDocx();
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        View root = w.getWindow().getDecorView();
        String text = editor.getDocument().getModel().getText();
        // indexOf + 6 is the position just after "folder".
        int folder = text.indexOf("folder") + 6;
        selectText(w, text.indexOf("gate"));
        float[] p = at(editor, text.indexOf("gate"));
        float[] q = at(editor, folder);
        // A diagonal drag: dy carries the finger from the first paragraph's line to the second's.
        finger(root, p[0], p[1], 0, q[0] - p[0], q[1] - p[1]);
        assertEquals("gate at ten.\nBring the blue folder", editor.getSelectionManager().getSelectedText());
        // the end mark's centre hangs a radius below line 2; dragged right to the end of "old"
        float below = editor.getLayoutManager().getRangeBounds(folder, folder).height() / 2F + 10 * w.getResources().getDisplayMetrics().density;
        finger(root, q[0], q[1] + below, 0, at(editor, text.indexOf("old map") + 3)[0] - q[0], 0);
        assertEquals("gate at ten.\nBring the blue folder and the old", editor.getSelectionManager().getSelectedText());
        // boldSaved reads only the second paragraph, so it sees the part of the selection that
        // lies there.
        assertEquals("Bring the blue folder and the old", boldSaved(w, f));
    }

    /** A finger on the mark's upper half drags along the mark's own line, not the line above. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFingerOnTheMarksUpperHalfDragsAlongItsOwnLine() throws Exception {
        // The finger starts 4 px under the line's bottom, on the upper half of the mark, and moves
        // right to the end of "folder"; the selection must stay on the mark's own line.
        File f = meetDocx();
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        int blue = editor.getDocument().getModel().getText().indexOf("blue");
        selectText(w, blue);
        float[] p = at(editor, blue);
        // Half the line's height plus 4 px, measured from the caret's middle.
        float below = editor.getLayoutManager().getRangeBounds(blue, blue).height() / 2F + 4;
        finger(w.getWindow().getDecorView(), p[0], p[1] + below, 0, at(editor, blue + 11)[0] - p[0], 0);
        assertEquals("blue folder", editor.getSelectionManager().getSelectedText());
        assertEquals("blue folder", boldSaved(w, f));
    }

    /** A word typed over a selected italic word is italic as the word was (it took the plain text before it). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void typingOverASelectedWordTakesItsFormat() throws Exception {
        // Three runs, "The ", "cat" in italic and " sat". "cat" is selected from 4 to 7 and typed
        // over with d, o and g; the saved file must hold "dog" as its only italic text.
        File f = tmp.newFile("italic.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph p = d.createParagraph();
            p.createRun().setText("The ");
            p.createRun().setText("cat");
            p.getRuns().get(1).setItalic(true);
            p.createRun().setText(" sat");
            d.write(out);
        }
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        View root = w.getWindow().getDecorView();
        selectText(w, 4);
        float[] p = at(editor, 4);
        finger(root, p[0], p[1], 0, at(editor, 7)[0] - p[0]);
        assertEquals("cat", editor.getSelectionManager().getSelectedText());
        // Each key is sent as a down event only; the saved text shows that the letters are
        // inserted on the down.
        for (int key : new int[] {KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_G}) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            StringBuilder italic = new StringBuilder();
            // Joins the text of every italic run in the first paragraph.
            x.getParagraphs().get(0).getRuns().stream().filter(u -> u.isItalic()).forEach(u -> italic.append(u.text()));
            assertEquals("The dog sat", x.getParagraphs().get(0).getText());
            assertEquals("dog", italic.toString());
        }
    }

    /** A finger's tap just right of character cp's left edge, then the X key: an edit, so that Save writes. */
    private static void typeXAt(Writer w, int cp) {
        // The tap lands 1 px right of the caret edge before cp, to put the caret there, and the X
        // key inserts one letter. That is enough to mark the document changed so Save writes the
        // file; tests that read back formatting use it to make an edit away from the runs they
        // check.
        float[] p = at(w.getTextEditor(), cp);
        finger(w.getWindow().getDecorView(), p[0] + 1, p[1], 0, 0);
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
    }

    /** The window point of the caret before cp. */
    private static float[] at(TextEditor editor, int cp) {
        // Returns the window point of the caret before cp: x is the left edge of the empty range
        // at cp and y its vertical middle, both moved from content to window coordinates. For an
        // editor at window (0, 100) with a range at left 40, top 10 and bottom 30, and no scroll,
        // this gives (40, 120).
        android.graphics.Rect r = editor.getLayoutManager().getRangeBounds(cp, cp);
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        return new float[] {at[0] + r.left - editor.getScrollX(), at[1] + (r.top + r.bottom) / 2F - editor.getScrollY()};
    }

    /** A 120 x 60 px PNG of one colour, put in the run. */
    private static void addPicture(org.apache.poi.xwpf.usermodel.XWPFRun run, int color) throws Exception {
        // Draws a 120 x 60 bitmap of one colour, encodes it as PNG (lossless, so the quality value
        // is ignored), and adds it to the run at the same size, converted with POI's 9525 EMU per
        // pixel. The picture's file name is the colour as a signed int, so 0xFFFF0000 gives
        // "-65536.png".
        Bitmap b = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        run.addPicture(new java.io.ByteArrayInputStream(png.toByteArray()), XWPFDocument.PICTURE_TYPE_PNG, color + ".png",
                org.apache.poi.util.Units.pixelToEMU(120), org.apache.poi.util.Units.pixelToEMU(60));
    }

    /** A finger on a window: down at (x, y), held, moved dx in four steps, lifted. */
    private static void finger(View window, float x, float y, long hold, float dx) {
        // A finger with no vertical movement.
        finger(window, x, y, hold, dx, 0);
    }

    /** A finger on a window: down at (x, y), held, moved (dx, dy) in four steps, lifted. */
    private static void finger(View window, float x, float y, long hold, float dx, float dy) {
        // Down at the start point, held for hold ms of looper time, then, only if the finger
        // moves, four even moves 200 ms apart and an up at the end point. With dx 40 and dy 0, the
        // moves go to x + 10, 20, 30 and 40. A hold of 0 with no move is a quick tap; 800 with no
        // move is a long press.
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor advances the looper's clock, so SystemClock.uptimeMillis grows with it and each
        // later event carries a later time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(hold));
        // With no movement the loop is skipped, and the gesture is a plain down and up.
        for (int i = 1; (dx != 0 || dy != 0) && i <= 4; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // 800 ms after the up gives delayed tap handling time to run before the caller checks
        // anything.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
    }

    /** A long press at cp, then "Select text" in the menu it opens, tapped through the menu's window. */
    private static void selectText(Writer w, int cp) {
        // A long press at cp opens the context menu; the Select text item is then touched at its
        // centre through its own window's root, as a finger would touch it. The latest popup must
        // be that menu, so nothing else may open a popup between the two steps.
        finger(w.getWindow().getDecorView(), at(w.getTextEditor(), cp)[0], at(w.getTextEditor(), cp)[1], 800, 0);
        View item = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.startSelectingText);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        // The item's window position plus half its size is its centre in that window.
        finger(item.getRootView(), at[0] + item.getWidth() / 2F, at[1] + item.getHeight() / 2F, 0, 0);
    }

    /** A blank document from the template shop (no .doc template at hand) opens empty, takes typing and saves as .doc. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void blankNewDocumentOpensEmptyAndSavesAsDoc() throws Exception {
        // A bare activity stands in for the template shop as the context that starts the writer;
        // the intent it records is then built as the Writer.
        android.app.Activity shop = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        unnamed.DocCreator.openNewDocument(shop, "doc");
        Writer w = Robolectric.buildActivity(Writer.class, Shadows.shadowOf(shop).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        assertEquals("New document.doc", editor.getDocument().getTitle()); // with no .doc template it named a file not made: nothing opened
        // On the 360 dp screen at xhdpi the window is 720 px wide, so (360, 600) px is mid-width
        // and within the page.
        finger(w.getWindow().getDecorView(), 360, 600, 0, 0);
        for (int code : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I}) {
            // Sends down and up for each key, unlike the tests that send only the down.
            w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        // press reaches the save button through a touch; for a never-saved document it opens the
        // save-as dialog.
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(findByText(d.getWindow().getDecorView(), w.getString(R.string.misc_saveas_local)));
        ((android.widget.EditText) d.findViewById(R.id.misc_saveas_name)).setText("hi");
        press(d.findViewById(R.id.misc_saveas_save));
        // Saved as .doc, so the file is read back with HWPF, whose range text ends with a
        // paragraph mark.
        File out = new File(android.os.Environment.getExternalStorageDirectory(), "hi.doc");
        try (org.apache.poi.hwpf.HWPFDocument x = new org.apache.poi.hwpf.HWPFDocument(new java.io.FileInputStream(out))) {
            assertEquals("hi\r", x.getRange().text());
        }
    }

    /** The keyboard composes a word, a tap puts the caret elsewhere: its next letters go there (they went back to the word, and the caret too). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void keyboardLettersAfterATapGoWhereTheCaretIs() throws Exception {
        // The keyboard composes "He" before "beta", and a tap after "gamma" moves the caret; the
        // next composing text and its commit must land there, giving "alpha Hebeta gammaHel".
        File f = docx("ime.docx", "Title", "alpha beta gamma");
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        View root = w.getWindow().getDecorView();
        float[] p = at(editor, editor.getDocument().getModel().getText().indexOf("beta"));
        finger(root, p[0], p[1], 0, 0);
        // A fresh EditorInfo yields the connection the editor hands a keyboard.
        android.view.inputmethod.InputConnection ic = editor.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        ic.setComposingText("H", 1);
        ic.setComposingText("He", 1);
        // Computed after "He" went in, so the position already includes those two letters.
        int end = editor.getDocument().getModel().getText().indexOf("gamma") + 5;
        float[] q = at(editor, end);
        finger(root, q[0] + 2, q[1], 0, 0);
        ic.setComposingText("Hel", 1);
        ic.commitText("Hel", 1);
        // The caret must end after the three committed letters.
        assertEquals(end + 3, editor.getSelectionManager().getStart());
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("alpha Hebeta gammaHel", x.getParagraphs().get(1).getText());
        }
    }

    @Test
    public void hyperlinkAndShareFromTheEditMenu() throws Exception {
        File f = tmp.newFile("link.txt");
        Files.write(f.toPath(), "See www.example.com for more".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        editor.requestFocus();
        editor.setInsertSelection(8, false); // inside the address
        assertTrue(editor.showEditMenu());
        clickMenu(-999);
        Intent view = Shadows.shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com", view.getDataString());
        editor.getSelectionManager().setSelection(0, 3, true);
        assertTrue(editor.showEditMenu());
        clickMenu(896);
        Intent share = Shadows.shadowOf(w).getNextStartedActivity();
        // A chooser intent wraps the real one under EXTRA_INTENT, so the text is read from the
        // inner intent.
        Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("See", inner.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void clickMenu(int id) {
        // Asserts that the newest popup is showing, then clicks one of its items by id, without
        // the shown-and-size check of tap; the idle runs the item's command.
        android.widget.PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A plain text file: a comma typed at 5, Undo and Redo from the toolbar, then Save. Save as
     * through the menu then writes .docx in the same folder and the document switches to that
     * file; last, the input method composes at the start of the document.
     */
    @Test
    public void typingUndoAndSaveReopen() throws Exception {
        File f = tmp.newFile("memo.txt");
        Files.write(f.toPath(), "hello world\nsecond line".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        editor.setInsertSelection(5, false);
        // The key goes straight to the editor's onKeyDown, bypassing the window's dispatch.
        editor.onKeyDown(KeyEvent.KEYCODE_COMMA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA));
        assertTrue(editor.getDocument().getModel().getText().startsWith("hello, world"));
        // the edit toolbar's buttons
        tap(w.findViewById(R.id.writer_edittoolbar_undoBtn));
        assertTrue(editor.getDocument().getModel().getText().startsWith("hello world"));
        tap(w.findViewById(R.id.writer_edittoolbar_redoBtn));
        tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        // The saved text joins paragraphs with "\r\n" and has no line break after the last one.
        assertEquals("hello, world\r\nsecond line", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        // save as (the menu's More): a tap on the extension switches the format, .txt to .doc to .docx
        menu(w, R.string.writer_menu_saveas);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(findByText(d.getWindow().getDecorView(), w.getString(R.string.misc_saveas_local)));
        View ext = findByText(d.getWindow().getDecorView(), ".txt");
        assertTrue(ext.getHeight() >= 48 * w.getResources().getDisplayMetrics().density);
        // the folder row's new-folder picture has a finger's room (it was 16 dp)
        View addFolder = d.findViewById(R.id.add_folder);
        assertTrue(addFolder.getWidth() >= 48 * w.getResources().getDisplayMetrics().density
                && addFolder.getHeight() >= 48 * w.getResources().getDisplayMetrics().density);
        // Two taps step the format from .txt to .doc to .docx.
        tap(ext);
        tap(ext);
        tap(d.findViewById(R.id.misc_saveas_save));
        // No folder was picked, so the file is expected beside the original.
        File out = new File(f.getParentFile(), "memo.docx"); // the dialog opens in the document's folder
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(out))) {
            assertEquals("second line", x.getParagraphs().get(1).getText());
        }
        assertEquals(out.getPath(), editor.getDocument().getPath());
        // the keyboard's composing word is in the document as it grows, and its commit replaces it
        editor.setInsertSelection(0, false);
        // Composing begins at 0, before "hello".
        android.view.inputmethod.InputConnection ic = editor.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        ic.setComposingText("H", 1);
        ic.setComposingText("Hi", 1);
        // "Hi" is fixed in place, and the next composing text starts after it.
        ic.finishComposingText();
        ic.setComposingText("x", 1);
        assertTrue(editor.getDocument().getModel().getText().startsWith("Hixhello"));
        // The commit replaces the composing "x" with a space, so "Hix" becomes "Hi ".
        ic.commitText(" ", 1);
        assertTrue(editor.getDocument().getModel().getText().startsWith("Hi hello, world"));
    }

    /** Taps a row of the title bar's menu, under its More when not shown at once. */
    /** Bold from the menu on the selection, then Save: the text of the saved second paragraph's bold runs. */
    private static String boldSaved(Writer w, File f) throws Exception {
        // Applies Bold from the menu to whatever is selected, saves with the toolbar button, and
        // joins the text of the bold runs in the saved file's second paragraph. The document must
        // already have its file at f, because this Save must write in place without a dialog.
        menu(w, R.string.writer_menu_bold);
        tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            StringBuilder bold = new StringBuilder();
            x.getParagraphs().get(1).getRuns().stream().filter(u -> u.isBold()).forEach(u -> bold.append(u.text()));
            return bold.toString();
        }
    }

    /**
     * Opens the title bar's menu and looks for the label in the newest window. If it is absent,
     * taps the "More" row and looks again, then drags the list up at most four times. A row found
     * inside a ListView is clicked as a list item, so the list's listener runs as it would for a
     * user; otherwise the label itself is tapped.
     */
    private static void menu(Writer w, int item) {
        tap(findByText(w.getWindow().getDecorView(), w.getString(R.string.writer_menu_more)));
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(w.getWindowManager())).getViews();
        View row = findByText(windows.get(windows.size() - 1), w.getString(item));
        // Rows missing from the first view of the menu sit under its More entry.
        if (row == null) {
            tap(findByText(windows.get(windows.size() - 1), "More"));
            row = findByText(windows.get(windows.size() - 1), w.getString(item));
        }
        // a row further down: the list is dragged up by a finger
        for (int i = 0; row == null && i < 4; i++) {
            View list = windows.get(windows.size() - 1);
            long t = android.os.SystemClock.uptimeMillis();
            // The drag starts at (360, 900) px and moves 60 px up eight times, 30 ms apart, ending
            // at 900 - 480 = 420, where the up is sent.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 360, 900, 0));
            for (int k = 1; k <= 8; k++) {
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30 * k, android.view.MotionEvent.ACTION_MOVE, 360, 900 - 60 * k, 0));
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            }
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 360, 420, 0));
            // The 400 ms idle lets the list settle before it is searched again.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            row = findByText(list, w.getString(item));
        }
        View r = row;
        // The climb stops at a child of a ListView or at the root, whose parent is not a View.
        while (r.getParent() instanceof View && !(r.getParent() instanceof android.widget.ListView)) {
            r = (View) r.getParent();
        }
        if (!(r.getParent() instanceof android.widget.ListView)) {
            tap(row);
            return;
        }
        android.widget.ListView list = (android.widget.ListView) r.getParent();
        assertTrue(r.isShown() && r.getHeight() > 0);
        // getPositionForView gives the row's adapter position; 0 is passed as the row id.
        list.performItemClick(r, list.getPositionForView(r), 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whole-word Find over "Cats and dogs", "The cat sat. Concat is no cat." and "End": the first
     * hit is "cat sat" and the next "cat.", skipping "Cats" and "Concat", which Replace turns into
     * "bird". Then "^p" replaced with " / " joins the paragraphs, and one Undo restores them. The
     * options label must sit under the bar, and the special-character and close buttons must each
     * be at least 48 dp wide.
     */
    @Test
    public void findNextReplaceAndReplaceAllWithSpecialCharacters() throws Exception {
        File f = docx("find.docx", "Cats and dogs", "The cat sat. Concat is no cat.", "End");
        Writer w = open(f);
        menu(w, R.string.writer_menu_find);
        cn.norvavio.moffice.writer.shell.search.SearchReplaceView bar = w.getSearchView();
        assertTrue(bar.isShown());
        bar.getSearchInput().setText("cat");
        // the options button (a word, under the bar) shows the whole-word box
        View options = findByText(w.getWindow().getDecorView(), w.getString(R.string.writer_find_options));
        int[] at = new int[2];
        options.getLocationInWindow(at);
        // bar.getBottom is relative to the bar's parent, so the parent's top is added before
        // comparing with the label's window position.
        assertTrue(at[1] >= bar.getBottom() + ((View) bar.getParent()).getTop());
        tap(options);
        tap(bar.getMatchWordBox());
        // performClick on the search button runs the first search.
        bar.getSearchButton().performClick();
        unnamed.WriterSelectionManager sel = w.getTextEditor().getSelectionManager();
        String text = w.getTextEditor().getDocument().getModel().getText();
        // whole word, any case: "Cats" and "Concat" are skipped
        assertEquals(text.indexOf("cat sat"), sel.getStart());
        bar.getSearchForwardButton().performClick();
        assertEquals(text.indexOf("cat."), sel.getStart());
        bar.getReplaceInput().setText("bird");
        bar.getReplaceButton().performClick();
        assertTrue(w.getTextEditor().getDocument().getModel().getText().contains("no bird."));
        // ^p finds paragraph marks: join the paragraphs with " / "
        bar.getMatchWordBox().setChecked(false);
        bar.getSearchInput().setText("^p");
        bar.getReplaceInput().setText(" / ");
        // Two replacements, one for each mark after the first two paragraphs. The document's last
        // mark stays, so the text still ends in "\r".
        assertEquals(2, w.replaceAll());
        assertEquals("Cats and dogs / The cat sat. Concat is no bird. / End\r", w.getTextEditor().getDocument().getModel().getText());
        // One undo step takes back the whole Replace all.
        w.executeCommand(new IdCommand(R.id.writer_edittoolbar_undoBtn));
        assertEquals(3, w.getTextEditor().getDocument().getModel().getParagraphs().size());
        // "^" opens the special characters, whose Paragraph mark names ^p; "^" and "X" have a finger's width
        float dp = w.getResources().getDisplayMetrics().density;
        bar.getSearchInput().setText("");
        View special = w.findViewById(R.id.find_specialstrbtn);
        // 48 dp times the density, which is 96 px at xhdpi.
        assertTrue(special.getWidth() >= 48 * dp);
        assertTrue(bar.getCloseSearchButton().getWidth() >= 48 * dp);
        tap(special);
        android.widget.PopupWindow chars = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(findByText(chars.getContentView(), "Paragraph mark"));
        assertEquals("^p", bar.getSearchInput().getText().toString());
        tap(bar.getCloseSearchButton());
        assertEquals(null, bar.getParent());
    }

    /** A part of a word found, then Whole word ticked and Replace tapped: the part is left and the next whole word is found (it was replaced). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void replaceWithWholeWordLeavesAFoundPartOfAWord() throws Exception {
        // "Title" fills 0 to 4 and its mark 5, so "Concat" spans 6 to 11, and its "cat" at 9 is
        // the first hit of a plain search. With Whole word then ticked, Replace must leave that
        // part alone and move on to the word "cat" at 17, after "Concat and ".
        Writer w = open(docx("part.docx", "Title", "Concat and cat"));
        menu(w, R.string.writer_menu_find);
        cn.norvavio.moffice.writer.shell.search.SearchReplaceView bar = w.getSearchView();
        tap(findByText(w.findViewById(R.id.tab_search_replace), w.getString(R.string.writer_find_replace)));
        bar.getSearchInput().setText("cat");
        bar.getReplaceInput().setText("dog");
        tap(bar.getSearchButton());
        assertEquals(9, w.getTextEditor().getSelectionManager().getStart());
        tap(findByText(w.getWindow().getDecorView(), w.getString(R.string.writer_find_options)));
        tap(bar.getMatchWordBox());
        tap(bar.getReplaceButton());
        // Removing the paragraph marks leaves one string to compare.
        assertEquals("TitleConcat and cat", w.getTextEditor().getDocument().getModel().getText().replace("\r", ""));
        assertEquals(17, w.getTextEditor().getSelectionManager().getStart());
    }

    /** Back closes the find bar, then the spell-check panel, and only then the document (it closed the document at once). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backClosesTheFindBarAndTheSpellPanelBeforeTheDocument() throws Exception {
        // Opens both the find bar and the spell panel, then sends three Backs through the window.
        // At i = 0 the find bar goes and spell check stays on, at i = 1 spell check goes off, and
        // at i = 2 the activity finishes. No edit was made, so no save prompt interrupts.
        Writer w = open(docx("back.docx", "Title", "The cat sat"));
        View root = w.getWindow().getDecorView();
        menu(w, R.string.writer_menu_find);
        menu(w, R.string.writer_menu_spellcheck);
        assertTrue(w.getSearchView().isShown());
        for (int i = 0; i < 3; i++) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertFalse(w.getSearchView().isShown());
            assertEquals(i < 1, w.getSpellCheckView().isSpellCheckEnabled());
            assertEquals(i == 2, w.isFinishing());
        }
    }

    /** A word deleted while changes were tracked is not listed by the spell check (its Replace brought it back as text). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void spellCheckSkipsAWordDeletedWithTrackChanges() throws Exception {
        // A paragraph of "Keep ", a tracked deletion of "wrng ", and "tset going.": only "tset"
        // may be listed. Replacing it through the panel must leave the deleted text in its w:del
        // and put "test" in the live text.
        File f = tmp.newFile("deleted.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph p = d.createParagraph();
            p.createRun().setText("Keep ");
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRunTrackChange del = p.getCTP().addNewDel();
            del.setId(java.math.BigInteger.ONE);
            del.setAuthor("Ann");
            del.addNewR().addNewDelText().setStringValue("wrng ");
            // A raw run added after the deletion, so the misspelt word follows it.
            p.getCTP().addNewR().addNewT().setStringValue("tset going.");
            d.write(out);
        }
        Writer w = open(f);
        menu(w, R.string.writer_menu_spellcheck);
        android.widget.ListView list = (android.widget.ListView) w.findViewById(R.id.all_error_text);
        // Waits up to 100 × 50 ms for the background check to fill the list, running queued
        // main-looper work each round.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("tset", list.getAdapter().getItem(0));
        // The rows are touched through the window rather than item-clicked, so the list's own
        // touch path runs.
        press(list.getChildAt(0));
        press(((android.widget.ListView) w.findViewById(R.id.error_text_lists)).getChildAt(0));
        ((android.widget.EditText) w.findViewById(R.id.tips_dictionary)).setText("test");
        press(w.findViewById(R.id.replace));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP p = x.getParagraphs().get(0).getCTP();
            // The deleted run's text is read back unchanged from the first w:del.
            assertEquals("wrng ", p.getDelArray(0).getRArray(0).getDelTextArray(0).getStringValue());
            assertTrue(x.getParagraphs().get(0).getText().endsWith("test going."));
        }
    }

    /** A finger's tap on the middle of a control, through its window. */
    private static void press(View v) {
        // Touches the control's centre through the root of its own window, so the whole touch path
        // runs as it would for a finger. Unlike tap it asserts nothing first; a control that is
        // not visible does not receive the touch, and the test's later checks fail instead.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        finger(v.getRootView(), at[0] + v.getWidth() / 2F, at[1] + v.getHeight() / 2F, 0, 0);
    }

    /**
     * With Track changes on, Replace inserts "dog" and keeps the replaced "cat" in the text as a
     * deletion, so the text reads "dogcat", and it must then move to the next match. The bar's
     * redo button, Replace all, must handle the remaining match and stop. Each saved paragraph
     * must then hold one w:ins and a w:del of "cat".
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void replaceWhileTrackingChangesSkipsTheDeletedMatch() throws Exception {
        File f = docx("tracked.docx", "The cat sat.", "No cat here.");
        Writer w = open(f);
        menu(w, R.string.writer_menu_track_changes);
        menu(w, R.string.writer_menu_find);
        cn.norvavio.moffice.writer.shell.search.SearchReplaceView bar = w.getSearchView();
        bar.getSearchInput().setText("cat");
        press(bar.getSearchButton());
        press(findByText(w.findViewById(R.id.tab_search_replace), w.getString(R.string.writer_find_replace)));
        bar.getReplaceInput().setText("dog");
        // the replaced "cat" stays, marked deleted: Replace goes on to the next one (it found that "cat" again)
        press(bar.getReplaceButton());
        DocumentModel m = w.getTextEditor().getDocument().getModel();
        // The tracked deletion stays in the model text beside the insertion.
        assertEquals("The dogcat sat.\rNo cat here.\r", m.getText());
        assertEquals(m.getText().indexOf("cat here"), w.getTextEditor().getSelectionManager().getStart());
        // Replace all replaces the one left and ends (it went on for ever)
        press(bar.getRedoButton());
        assertEquals("The dogcat sat.\rNo dogcat here.\r", m.getText());
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            for (XWPFParagraph p : x.getParagraphs()) {
                // The paragraph's XML is the failure message, so a wrong structure is shown in
                // full.
                assertEquals(p.getCTP().xmlText(), 1, p.getCTP().sizeOfInsArray());
                assertEquals(p.getCTP().xmlText(), "cat", p.getCTP().getDelArray(0).getRArray(0).getDelTextArray(0).getStringValue());
            }
        }
    }

    /** Page break from the special characters, in Replace, puts a page break in (it wrote the letters "^m"). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void replaceWithPageBreakFromTheSpecialCharacters() throws Exception {
        // "NEXT" in the second paragraph is replaced by a page break chosen from the special
        // characters for the Replace field; the saved paragraph must hold a page-type w:br and no
        // literal "^m".
        File f = docx("pagebreak.docx", "Title", "One NEXT Two");
        Writer w = open(f);
        menu(w, R.string.writer_menu_find);
        cn.norvavio.moffice.writer.shell.search.SearchReplaceView bar = w.getSearchView();
        bar.getSearchInput().setText("NEXT");
        press(bar.getSearchButton());
        press(findByText(w.findViewById(R.id.tab_search_replace), w.getString(R.string.writer_find_replace)));
        // Focus decides which field receives the special character.
        bar.getReplaceInput().requestFocus();
        press(w.findViewById(R.id.find_specialstrbtn));
        press(findByText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Page break"));
        // The field shows the code "^m"; Replace must turn that code into a break.
        assertEquals("^m", bar.getReplaceInput().getText().toString());
        press(bar.getReplaceButton());
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            XWPFParagraph p = x.getParagraphs().get(1);
            assertFalse(p.getText(), p.getText().contains("^m"));
            // Searches every run's w:br elements and takes the first one.
            assertEquals(org.openxmlformats.schemas.wordprocessingml.x2006.main.STBrType.PAGE,
                    p.getRuns().stream().flatMap(r -> r.getCTR().getBrList().stream()).findFirst().get().getType());
        }
    }

    /**
     * The bold 20 pt title comes from docx. With tracking on, an "x" typed at 4 must give "Boldx
     * words" and exactly one w:ins.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void textTypedWhileTrackingIsSavedInItsParagraphsFormat() throws Exception {
        File f = docx("heading.docx", "Bold words", "Plain");
        Writer w = open(f);
        menu(w, R.string.writer_menu_track_changes);
        // Position 4 is just after "Bold".
        float[] p = at(w.getTextEditor(), 4);
        finger(w.getWindow().getDecorView(), p[0], p[1], 0, 0);
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        // the inserted "x" (its run inside w:ins) is bold and 20 pt as its paragraph (it had no format)
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            XWPFParagraph heading = x.getParagraphs().get(0);
            assertEquals("Boldx words", heading.getText());
            assertEquals(1, heading.getCTP().sizeOfInsArray());
            for (org.apache.poi.xwpf.usermodel.XWPFRun r : heading.getRuns()) {
                assertTrue(r.text(), r.isBold());
                assertEquals(r.text(), 20.0, r.getFontSizeAsDouble(), 0);
            }
        }
    }

    /** Track changes from the menu makes Back ask to save, and the saved file tracks changes (it closed unasked). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void trackChangesOnAsksToSaveOnBack() throws Exception {
        // No text changes here, so only the Track changes setting can make the document count as
        // changed.
        File f = docx("track.docx", "Title", "Body");
        Writer w = open(f);
        menu(w, R.string.writer_menu_track_changes);
        backSaves(w);
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertTrue(x.isTrackRevisions());
        }
    }

    /** A word typed while tracking changes is one insertion: one balloon, one w:ins (each letter was its own). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aWordTypedWhileTrackingIsOneChange() throws Exception {
        // Position 10 is the start of "cat" ("Title" 0 to 4, mark 5, "The " 6 to 9); "big" and a
        // space go in before it.
        File f = docx("typed.docx", "Title", "The cat sat.");
        Writer w = open(f);
        trackedKeysAreOneChange(f, w, 10, "big", false,
                KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_SPACE);
    }

    /** Letters taken out by Backspace after Backspace while tracking are one deletion: one balloon, one w:del. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backspacesWhileTrackingAreOneChange() throws Exception {
        // Position 13 is just after "cat" (10 to 12), so three Backspaces remove exactly that
        // word.
        File f = docx("erased.docx", "Title", "The cat sat.");
        Writer w = open(f);
        trackedKeysAreOneChange(f, w, 13, "cat", true, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL);
    }

    /**
     * With Track changes on, the keys pressed at cp of f (open in w) make one change: one balloon, ending with word,
     * and in the saved second paragraph one w:del (deletion) or one w:ins.
     */
    private static void trackedKeysAreOneChange(File f, Writer w, int cp, String word, boolean deletion, int... keys)
            throws Exception {
        // Turns Track changes on, taps at cp and sends each key as a down event, then turns
        // comments on so the balloons for page 0 can be read.
        menu(w, R.string.writer_menu_track_changes);
        float[] p = at(w.getTextEditor(), cp);
        finger(w.getWindow().getDecorView(), p[0], p[1], 0, 0);
        for (int key : keys) {
            w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // Comments starts off, so this one pick turns the balloons on.
        menu(w, R.string.writer_menu_comments);
        // The items are copied into a list for indexed access.
        java.util.List<unnamed.BalloonItem> items = new java.util.ArrayList<>(
                w.getTextEditor().getLayoutManager().getLayoutModel().getPage(0).balloonFrame.getItems());
        assertEquals(1, items.size());
        assertTrue(items.get(0).getText(), items.get(0).getText().endsWith(word));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP ctp = x.getParagraphs().get(1).getCTP();
            assertEquals(1, deletion ? ctp.sizeOfDelArray() : ctp.sizeOfInsArray());
        }
    }

    /** Ending a file's protection (the Protect item) makes Back ask to save, and the saved file is unprotected. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void unprotectAsksToSaveOnBack() throws Exception {
        // POI adds tracked-changes enforcement to the file before it is opened; after that, the
        // test needs only the Protect menu pick and backSaves.
        File f = docx("locked.docx", "Title", "Body");
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            x.enforceTrackedChangesProtection();
            x.write(new java.io.FileOutputStream(f));
        }
        Writer w = open(f);
        menu(w, R.string.writer_menu_protect);
        backSaves(w);
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertFalse(x.isEnforcedTrackedChangesProtection());
        }
    }

    /** Back on a changed document asks to save; Save saves and closes. */
    private static void backSaves(Writer w) {
        // Sends Back down and up through the window; the document must still be open with the save
        // prompt up, and its positive button, touched through its window, must save and finish.
        // The document must have an unsaved change or a changed setting, or no prompt appears.
        View root = w.getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(w.isFinishing());
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        press(prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertTrue(w.isFinishing());
    }

    /** A .doc's numbered list is a list in the editor: numbered on past a plain paragraph, and Numbering takes an item out. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void docListItemsAreNumberedOnAndNumberingTakesOneOut() throws Exception {
        // The .doc is built from a model rather than POI: "Steps", then "Mix" numbered "1.",
        // "Wait" plain, and "Bake" numbered "2.". Paragraph indexes 1 and 3 are the two list items
        // checked on screen and in the file.
        DocumentModel m = new DocumentModel();
        m.appendParagraph("Steps");
        m.appendParagraph("Mix").bullet = "1.";
        m.appendParagraph("Wait");
        m.appendParagraph("Bake").bullet = "2.";
        File f = new File(tmp.getRoot(), "steps.doc");
        // Written with DocumentIO in "doc" format; the last argument is null.
        DocumentIO.write(m, "doc", f, null);
        Writer w = open(f);
        java.util.List<DocumentModel.Para> ps = w.getTextEditor().getDocument().getModel().getParagraphs();
        assertEquals("2.", ps.get(3).bullet); // it showed 1.
        // the caret on "Mix", Numbering from the menu: the item leaves the list (it was put in a new one, still "1.")
        float[] p = at(w.getTextEditor(), ps.get(1).start + 1);
        finger(w.getWindow().getDecorView(), p[0], p[1], 0, 0);
        menu(w, R.string.writer_menu_numbering);
        assertEquals(null, ps.get(1).bullet);
        assertEquals("1.", ps.get(3).bullet);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (org.apache.poi.hwpf.HWPFDocument d = new org.apache.poi.hwpf.HWPFDocument(new java.io.FileInputStream(f))) {
            assertFalse(d.getRange().getParagraph(1).isInList());
            assertTrue(d.getRange().getParagraph(3).isInList());
        }
    }

    /** The ruler is white over the text's width, between the margins (it was grey, its right mark at the left margin). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void rulerIsWhiteBetweenTheMargins() throws Exception {
        // Samples the ruler's middle row in a drawing of the whole window, across the x range that
        // the long paragraph's first line covers. More than three quarters of those pixels must be
        // pure white.
        File f = docx("ruler.docx", "Title", "A paragraph long enough to fill its first line from the left margin to the right one.");
        Writer w = open(f);
        View root = w.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        int[] r = new int[2];
        w.findViewById(R.id.writer_ruler).getLocationInWindow(r);
        int y = r[1] + w.findViewById(R.id.writer_ruler).getHeight() / 2;
        // the first line of the long paragraph runs from the left margin almost to the right one
        unnamed.LayoutLine line = w.getTextEditor().getLayoutManager().getLines().get(1);
        // Starts 2 px right of the line's start and ends at the caret before its last character.
        int left = (int) at(w.getTextEditor(), line.start)[0] + 2;
        int right = (int) at(w.getTextEditor(), line.end - 1)[0];
        int white = 0;
        for (int x = left; x < right; x++) {
            white += b.getPixel(x, y) == android.graphics.Color.WHITE ? 1 : 0;
        }
        // For a 500 px range, more than 375 white pixels pass; the message gives the count.
        assertTrue(white + " of " + (right - left), white > (right - left) * 3 / 4);
    }

    /** A justified paragraph's lines but its last reach the right margin, drawn and under caret and tap (all ended ragged, as left). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void justifiedLinesButTheLastReachTheRightMargin() throws Exception {
        // One justified paragraph laid out in exactly three lines. For each line, the right edge
        // of its dark pixels must match the caret after its last letter within 3 px, and that
        // caret must sit within 2 px of the right margin on the first two lines but not on the
        // last. A tap halfway along the first line must put the caret within 8 px of the tap.
        File f = tmp.newFile("justified.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph p = d.createParagraph();
            p.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.BOTH);
            p.createRun().setText("Each line of a justified paragraph but its last one reaches the right margin, "
                    + "its spare width spread over the spaces between its words, so the text stands even.");
            d.write(out);
        }
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        View root = w.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        unnamed.Section s = editor.getDocument().getSection(0);
        // The caret before position 0 sits at the left margin; adding the text width (page width
        // less both margins) in pixels gives the right margin's x.
        float margin = at(editor, 0)[0] + (s.getWidth() - s.getLeftMargin() - s.getRightMargin()) * editor.getLayoutManager().pixelScale();
        java.util.List<unnamed.LayoutLine> lines = editor.getLayoutManager().getLines();
        assertEquals(3, lines.size());
        for (int i = 0; i < 3; i++) {
            unnamed.LayoutLine l = lines.get(i);
            // On the first two lines the last character is the space after the final word, so the
            // caret before it marks the end of the ink.
            float[] end = at(editor, i < 2 ? l.end - 1 : l.end); // after the last letter, not the space
            int ink = 0; // the right edge of the line's ink
            // Scans every column up to 20 px past the margin over a 12 px band around the line's
            // middle; because x grows, the last dark pixel found is the rightmost one.
            for (int x = 0; x < margin + 20; x++) {
                for (int y = (int) end[1] - 6; y < end[1] + 6; y++) {
                    ink = android.graphics.Color.red(b.getPixel(x, y)) < 128 ? x : ink;
                }
            }
            assertEquals(end[0], ink, 3);
            assertEquals(i < 2, Math.abs(margin - end[0]) < 2);
            if (i == 0) {
                // a tap halfway along the line puts the caret beside the letter drawn there
                float x = (at(editor, l.start)[0] + ink) / 2;
                finger(root, x, end[1], 0, 0);
                // The caret may lie up to 8 px from the tap's x.
                assertEquals(x, at(editor, editor.getSelectionManager().getStart())[0], 8);
            }
        }
    }

    /** A POI list item with a numId but no w:ilvl is at level 0: numbered, and saved numbered (it was a bullet). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void numberedItemsWithoutALevelStayNumbered() throws Exception {
        // A decimal "%1." list whose paragraphs set a numId but no level. The second item must
        // display "2.", and both items must save with the decimal format.
        File f = tmp.newFile("steps.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum abs =
                    org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum.Factory.newInstance();
            abs.setAbstractNumId(java.math.BigInteger.ZERO);
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl lvl = abs.addNewLvl();
            lvl.setIlvl(java.math.BigInteger.ZERO);
            lvl.addNewNumFmt().setVal(org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat.DECIMAL);
            lvl.addNewLvlText().setVal("%1.");
            org.apache.poi.xwpf.usermodel.XWPFNumbering numbering = d.createNumbering();
            java.math.BigInteger numId = numbering.addNum(numbering.addAbstractNum(new org.apache.poi.xwpf.usermodel.XWPFAbstractNum(abs)));
            d.createParagraph().createRun().setText("Steps");
            for (String t : new String[] {"Mix", "Bake"}) {
                XWPFParagraph xp = d.createParagraph();
                // Only setNumID is called, so no w:ilvl is written.
                xp.setNumID(numId);
                xp.createRun().setText(t);
            }
            d.write(out);
        }
        Writer w = open(f);
        java.util.List<DocumentModel.Para> ps = w.getTextEditor().getDocument().getModel().getParagraphs();
        // Paragraph 2 is "Bake", the second item.
        assertEquals("2.", ps.get(2).bullet);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("decimal", x.getParagraphs().get(1).getNumFmt());
            assertEquals("decimal", x.getParagraphs().get(2).getNumFmt());
        }
    }

    /** A paragraph's spacing before and after (480, 720 twips) shows above and below it, and is kept on Save (it was lost). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void paragraphSpacingBeforeAndAfterShowsAndIsSaved() throws Exception {
        // Spacing is set on the middle paragraph only: 480 twips is 24 pt and 720 twips is 36 pt,
        // and the layout gaps below are in points. Typing at the end of that paragraph makes Save
        // write it, and both values must come back.
        File f = tmp.newFile("spaced.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            for (String t : new String[] {"Above", "Spaced", "Below"}) {
                d.createParagraph().createRun().setText(t);
            }
            d.getParagraphs().get(1).setSpacingBefore(480);
            d.getParagraphs().get(1).setSpacingAfter(720);
            d.write(out);
        }
        Writer w = open(f);
        java.util.List<unnamed.LayoutLine> ls = w.getTextEditor().getLayoutManager().getLines();
        float gap = ls.get(1).top - ls.get(0).bottom; // 24 pt before, over the 6 pt after "Above"
        assertEquals(30F, gap, 0.5F);
        // 720 twips divided by 20 gives 36 pt after "Spaced".
        assertEquals(36F, ls.get(2).top - ls.get(1).bottom, 0.5F);
        // ls.get(1).end is the caret after "Spaced", so the typed x lands there.
        float[] p = at(w.getTextEditor(), ls.get(1).end);
        finger(w.getWindow().getDecorView(), p[0], p[1], 0, 0);
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_X));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("Spacedx", x.getParagraphs().get(1).getText());
            assertEquals(480, x.getParagraphs().get(1).getSpacingBefore());
            assertEquals(720, x.getParagraphs().get(1).getSpacingAfter());
        }
    }

    /** A lower roman "%1." list and an upper letter "%1)" list show i. ii. iii. and A) B) C) and are saved so (both showed and saved "1."). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void romanAndLetteredListsShowAndSaveTheirOwnNumbers() throws Exception {
        // Two single-level lists, lower roman "%1." and upper letter "%1)", each under its own
        // heading, in paragraphs 0 to 3 and 4 to 7. All six labels must be drawn, and after an
        // edit each list's format and level text must be saved.
        File f = tmp.newFile("lists.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            org.apache.poi.xwpf.usermodel.XWPFNumbering numbering = d.createNumbering();
            // Abstract ids 0 and 1; addNum gives each its own numId.
            for (int n = 0; n < 2; n++) {
                org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum abs =
                        org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum.Factory.newInstance();
                abs.setAbstractNumId(java.math.BigInteger.valueOf(n));
                org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl lvl = abs.addNewLvl();
                lvl.setIlvl(java.math.BigInteger.ZERO);
                lvl.addNewNumFmt().setVal(n == 0 ? org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat.LOWER_ROMAN
                        : org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat.UPPER_LETTER);
                lvl.addNewLvlText().setVal(n == 0 ? "%1." : "%1)");
                java.math.BigInteger numId = numbering.addNum(numbering.addAbstractNum(new org.apache.poi.xwpf.usermodel.XWPFAbstractNum(abs)));
                d.createParagraph().createRun().setText(n == 0 ? "Steps" : "Choices");
                for (String t : new String[] {"Mix", "Wait", "Bake"}) {
                    XWPFParagraph xp = d.createParagraph();
                    xp.setNumID(numId);
                    xp.setNumILvl(java.math.BigInteger.ZERO);
                    xp.createRun().setText(t);
                }
            }
            d.write(out);
        }
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        java.util.List<String> drawn = new java.util.ArrayList<>();
        // A Canvas subclass records the String overload of drawText; text drawn through other
        // overloads is not collected.
        editor.draw(new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.containsAll(java.util.Arrays.asList("i.", "ii.", "iii.", "A)", "B)", "C)")));
        // One character into "Wait", the first list's second item, so the x goes in as "Wxait".
        float[] p = at(editor, editor.getDocument().getModel().getParagraphs().get(2).start + 1);
        finger(w.getWindow().getDecorView(), p[0], p[1], 0, 0);
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("Wxait", x.getParagraphs().get(2).getText());
            // Paragraph 2 is in the roman list, and paragraph 6 is the second list's "Wait".
            assertEquals("lowerRoman", x.getParagraphs().get(2).getNumFmt());
            assertEquals("%1.", x.getParagraphs().get(2).getNumLevelText());
            assertEquals("upperLetter", x.getParagraphs().get(6).getNumFmt());
            assertEquals("%1)", x.getParagraphs().get(6).getNumLevelText());
        }
    }

    /**
     * Letter is chosen in page setup; Undo must bring back A4, 595.3 pt (210 mm) wide, Redo must
     * bring Letter again, and the saved width must be Letter's 12240 twips.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void undoAndRedoTakeBackAndBringAgainAPageSetup() throws Exception {
        File f = docx("undo.docx", "Page", "Set up");
        Writer w = open(f);
        menu(w, R.string.writer_menu_pagesetup);
        Intent start = Shadows.shadowOf(w).getNextStartedActivityForResult().intent;
        cn.norvavio.moffice.writer.pagesetting.PageSetting p = Robolectric.buildActivity(
                cn.norvavio.moffice.writer.pagesetting.PageSetting.class, start).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        press(p.findViewById(R.id.pageSetting_setting));
        // Letter is picked by its label in the size popup, not by list position.
        press(findByText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Letter"));
        press(p.findViewById(R.id.pageSetting_finish));
        Shadows.shadowOf(w).receiveResult(start, Shadows.shadowOf(p).getResultCode(), Shadows.shadowOf(p).getResultIntent());
        unnamed.Section s = w.getTextEditor().getDocument().getSection(0);
        assertEquals(612F, s.getWidth(), 1F);
        // Undo takes the page back to A4 (its step kept no page, so it changed nothing), Redo brings Letter again
        press(w.findViewById(R.id.writer_edittoolbar_undoBtn));
        assertEquals(595.3F, s.getWidth(), 1F);
        press(w.findViewById(R.id.writer_edittoolbar_redoBtn));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("12240", x.getDocument().getBody().getSectPr().getPgSz().getW().toString());
        }
    }

    /**
     * A plain file "first": " draft" is inserted at 5, the end. Back prompts, and Save finishes
     * and writes "first draft" with no line break after it.
     */
    @Test
    public void backAsksToSaveAndSaves() throws Exception {
        File f = tmp.newFile("exit.txt");
        Files.write(f.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        w.getTextEditor().setInsertSelection(5, false);
        // A model change, so Back prompts.
        w.getTextEditor().getInputHandler().replaceSelection(" draft");
        w.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(w.isFinishing());
        // performClick on the dialog button, not a touch.
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.isFinishing());
        assertEquals("first draft", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Cancel on the prompt must keep the document open. After the half-second guard, Back again,
     * and the neutral button must close without writing.
     */
    @Test
    public void backCancelStaysAndDiscardLeavesTheFile() throws Exception {
        File f = tmp.newFile("keep.txt");
        Files.write(f.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        // Inserted at the initial caret, which changes the model but not the file.
        w.getTextEditor().getInputHandler().replaceSelection("x");
        w.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The negative button.
        prompt.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(w.isFinishing());
        Thread.sleep(600); // a second exit request within half a second is ignored
        w.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The neutral button closes without saving.
        prompt.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.isFinishing());
        assertEquals("kept", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The copy must reach other apps as both text and HTML. "text" (15 to 19, after "Big Title",
     * its mark and "body ") is made bold. Select all and Copy must then put on the clipboard plain
     * text with "\n" between paragraphs, HTML with both bold parts and the ampersand escaped, and
     * a content URI.
     */
    @Test
    public void copyGoesToOtherAppsAsTextAndHtml() throws Exception {
        Writer w = open(docx("copy.docx", "Big Title", "body text & more"));
        TextEditor editor = w.getTextEditor();
        // a word made bold from the format menu stays bold in the HTML
        editor.getSelectionManager().setSelection(15, 19, true);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_bold);
        // executeCommand runs the same commands as the edit menu's items.
        w.executeCommand(new IdCommand(android.R.id.selectAll));
        w.executeCommand(new IdCommand(android.R.id.copy));
        android.content.ClipboardManager cm = (android.content.ClipboardManager) w.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = cm.getPrimaryClip();
        assertEquals("Big Title\nbody text & more", clip.getItemAt(0).getText().toString());
        // The title is bold because docx made it so.
        assertTrue(clip.getItemAt(0).getHtmlText().contains("<b>Big Title</b>"));
        assertTrue(clip.getItemAt(0).getHtmlText().contains("body <b>text</b> &amp; more"));
        // another app reads the copy through the provider, as HTML or as text
        Robolectric.setupContentProvider(cn.norvavio.moffice.provider.MofficeProvider.class,
                cn.norvavio.moffice.provider.MofficeProvider.AUTHORITY);
        // setupContentProvider registers the provider under its authority, so the resolver finds
        // it.
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        android.net.Uri uri = clip.getItemAt(0).getUri();
        assertTrue(java.util.Arrays.asList(cr.getStreamTypes(uri, "text/*")).contains("text/html"));
        // what the provider's pipe writer sends for each type
        for (String type : new String[] {"text/html", "text/plain"}) {
            // createPipe returns the read end first and the write end second.
            android.os.ParcelFileDescriptor[] pipe = android.os.ParcelFileDescriptor.createPipe();
            new unnamed.TempFilePipeWriter().writeDataToPipe(pipe[1], uri, type, null, null);
            pipe[1].close(); // as ContentProvider.openPipeHelper does after the writer
            // A length of -1 means unknown, so the stream reads until the pipe ends, which needs
            // the write end closed above.
            String got = readAll(new android.content.res.AssetFileDescriptor(pipe[0], 0, -1));
            if (type.equals("text/html")) {
                assertTrue(got, got.contains("<b>Big Title</b>"));
            } else {
                assertEquals("Big Title\nbody text & more", got);
            }
        }
    }

    /**
     * Reads in 4 KB chunks until the end of the stream and decodes the bytes as UTF-8. The
     * five-second limit is checked only between reads, so it stops a stream that keeps sending,
     * not one blocked inside read.
     */
    private static String readAll(android.content.res.AssetFileDescriptor fd) throws Exception {
        try (java.io.InputStream in = fd.createInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            long until = System.currentTimeMillis() + 5000;
            // read runs before the clock check, so a chunk read after the limit has passed is
            // dropped.
            while ((n = in.read(b)) != -1 && System.currentTimeMillis() < until) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * "old" becomes "older". Twelve minutes of looper time pass with the change unsaved; the
     * banner must then show its message, its close control must be at least 48 dp wide, and a
     * click on its content must save.
     */
    @Test
    public void unsavedReminderBannerSaves() throws Exception {
        File f = tmp.newFile("remind.txt");
        Files.write(f.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        w.getTextEditor().setInsertSelection(3, false);
        w.getTextEditor().getInputHandler().replaceSelection("er");
        // ten minutes with unsaved changes bring the banner
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(12));
        cn.norvavio.moffice.common.beans.PopupBanner banner = w.getViewManager().getBannerController().saveBanner;
        assertTrue(banner.isShowing());
        assertEquals(w.getString(R.string.public_long_time_not_save_tip), banner.getMessage().toString());
        // its close button has room beside the message (it was squeezed to no width)
        assertTrue(findByText(banner.getContentView(), "\u00d7").getWidth() >= 48 * w.getResources().getDisplayMetrics().density);
        banner.getContentView().performClick();
        assertEquals("older", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** A tap on the unsaved reminder banner saves the document and the banner goes (it stayed until its close). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void unsavedReminderBannerGoesOnceItsSaveIsDone() throws Exception {
        // "keep" becomes "keeps" with a single inserted "s"; the file must read "keeps" after the
        // banner's Save, and the banner must be gone.
        File f = tmp.newFile("remindgo.txt");
        Files.write(f.toPath(), "keep".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        w.getTextEditor().setInsertSelection(4, false);
        w.getTextEditor().getInputHandler().replaceSelection("s");
        unnamed.WriterGlobal.getSaveState().lastRemindTime = 0; // another test's reminder in this process
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(12));
        cn.norvavio.moffice.common.beans.PopupBanner banner = w.getViewManager().getBannerController().saveBanner;
        // The banner's Save label, found by its string and touched through its window.
        press(findByText(banner.getContentView(), w.getString(R.string.public_save)));
        assertEquals("keeps", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        assertFalse(banner.isShowing());
    }

    /** Save as of a document in a storage folder opens the local tab in that folder (it opened at the storage root). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void saveAsOpensInTheDocumentsOwnFolder() throws Exception {
        // The document lies in Docs/Sub under external storage. Save as with only a new name must
        // write beside it, and the document must then point at the new file.
        File sub = new File(android.os.Environment.getExternalStorageDirectory(), "Docs/Sub");
        sub.mkdirs();
        File f = new File(sub, "plan.docx");
        // docx makes the file in the temporary folder; it is copied into the storage folder under
        // the same name.
        Files.copy(docx("plan.docx", "Plan", "Steps").toPath(), f.toPath());
        Writer w = open(f);
        menu(w, R.string.writer_menu_saveas);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(findByText(d.getWindow().getDecorView(), w.getString(R.string.misc_saveas_local)));
        ((android.widget.EditText) d.findViewById(R.id.misc_saveas_name)).setText("plan2");
        // No folder is picked, so the folder shown when the dialog opened is used.
        tap(d.findViewById(R.id.misc_saveas_save));
        File out = new File(sub, "plan2.docx");
        assertTrue(out.isFile());
        assertEquals(out.getPath(), w.getTextEditor().getDocument().getPath());
    }

    @Test
    public void reopensAtTheLastPosition() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            // Line i reads "Line number i of a long document.", so line lengths vary with i.
            text.append("Line number ").append(i).append(" of a long document.\n");
        }
        File f = tmp.newFile("long.txt");
        Files.write(f.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        ActivityController<Writer> first = Robolectric.buildActivity(Writer.class, i).setup();
        int far = text.indexOf("Line number 150");
        first.get().getTextEditor().setInsertSelection(far, false);
        // The full close sequence, as when the document is left.
        first.pause().stop().destroy();
        Writer again = open(f);
        // One second lets delayed restore work run before the caret and scroll are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(far, again.getTextEditor().getSelectionManager().getStart());
        assertTrue(again.getTextEditor().getScrollY2() > 0);
    }

    /** A caret in a table row (its cells end in tabs) comes back too: the saved text keeps its tab. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void reopensInATableRow() throws Exception {
        // A heading and a 2 x 2 table with "a2" and "b2" in its second row; a caret at "a2" must
        // come back when the file is reopened.
        File f = tmp.newFile("row.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Heading");
            org.apache.poi.xwpf.usermodel.XWPFTable t = d.createTable(2, 2);
            t.getRow(1).getCell(0).setText("a2");
            t.getRow(1).getCell(1).setText("b2");
            d.write(out);
        }
        ActivityController<Writer> c = Robolectric.buildActivity(Writer.class,
                ((OfficeApp) RuntimeEnvironment.getApplication()).createOpenIntent(null, f.getPath(), null, false, null, false, true)).setup();
        // In the model text the row's cells are joined by a tab, so "a2\tb2" locates the row.
        int cp = c.get().getTextEditor().getDocument().getModel().getText().indexOf("a2\tb2");
        c.get().getTextEditor().setInsertSelection(cp, false);
        c.pause().stop().destroy();
        assertEquals(cp, open(f).getTextEditor().getSelectionManager().getStart());
    }

    /** A .docx of a 3 x 3 table ("Name Job Age", "Ada Cook 41", "Bob Smith" and last), opened. */
    private Writer openTable3x3(String last) throws Exception {
        // The cells fill row by row: cell i goes to row i / 3, column i % 3, so i = 5 is row 1,
        // column 2, "41", and last goes into row 2, column 2.
        File f = tmp.newFile("table.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            org.apache.poi.xwpf.usermodel.XWPFTable t = d.createTable(3, 3);
            String[] cells = {"Name", "Job", "Age", "Ada", "Cook", "41", "Bob", "Smith", last};
            for (int i = 0; i < cells.length; i++) {
                t.getRow(i / 3).getCell(i % 3).setText(cells[i]);
            }
            d.write(out);
        }
        return open(f);
    }

    /** The saved table's cells, row by row, a cell's lines (w:br) parted by "/". */
    private static String savedTable(Writer w) throws Exception {
        // Saves through the toolbar, reads the file at the document's current path, and writes
        // each row as "|cell|cell|cell|" plus a newline; a newline inside a cell's text becomes
        // "/". For Ada's row after Enter in "Cook" this gives "|Ada|Co/xok|41|".
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        StringBuilder sb = new StringBuilder();
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(w.getTextEditor().getDocument().getPath()))) {
            for (org.apache.poi.xwpf.usermodel.XWPFTableRow r : x.getTables().get(0).getRows()) {
                for (org.apache.poi.xwpf.usermodel.XWPFTableCell c : r.getTableCells()) {
                    sb.append('|').append(c.getText().replace('\n', '/'));
                }
                sb.append("|\n");
            }
        }
        return sb.toString();
    }

    /** Enter inside a cell's word, then a letter: a new line in that cell, drawn in it (the row split in two). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void enterInATableCellStartsANewLineInTheCell() throws Exception {
        // Enter between "Co" and "ok", then an x: the cell's text becomes "Co", a break, and
        // "xok".
        Writer w = openTable3x3("37");
        TextEditor editor = w.getTextEditor();
        int co = editor.getDocument().getModel().getText().indexOf("Cook");
        // Two characters into "Cook".
        float[] p = at(editor, co + 2);
        finger(w.getWindow().getDecorView(), p[0], p[1], 0, 0);
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        // After Enter at co + 2 the break takes that position and the x lands at co + 3, which
        // starts the cell's second line at the same x as "C".
        assertEquals(at(editor, co)[0], at(editor, co + 3)[0], 1); // "xok" under "Co"
        assertEquals("|Name|Job|Age|\n|Ada|Co/xok|41|\n|Bob|Smith|37|\n", savedTable(w));
    }

    /** Backspace at the start of a row's first cell leaves the rows and cells as they are (it joined the row to the one before). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backspaceAtARowsStartKeepsTheRows() throws Exception {
        // "Ada" begins row two of the model text. The caret goes before its "A" and Backspace is
        // sent; the saved table must match the one written.
        Writer w = openTable3x3("37");
        float[] p = at(w.getTextEditor(), w.getTextEditor().getDocument().getModel().getText().indexOf("Ada"));
        // 1 px right of the caret edge before "A".
        finger(w.getWindow().getDecorView(), p[0] + 1, p[1], 0, 0);
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("|Name|Job|Age|\n|Ada|Cook|41|\n|Bob|Smith|37|\n", savedTable(w));
    }

    /** A long last cell wraps at its own right edge: each word lies inside the cell (its first line ran past the table). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aLongCellsTextWrapsInsideTheCell() throws Exception {
        // A long last cell in a 3 x 3 table; every word's bounds must fall between the cell's
        // edges.
        String last = "Bakes bread every morning before the crew wakes and sells the rest";
        TextEditor editor = openTable3x3(last).getTextEditor();
        unnamed.TextLayoutManager lm = editor.getLayoutManager();
        String text = editor.getDocument().getModel().getText();
        int cp = text.indexOf(last);
        // In the model, a table row is one paragraph.
        DocumentModel.Para row = editor.getDocument().getModel().paragraphAt(cp);
        // The row's first line starts CELL_PAD inside the row, so subtracting it gives the row's
        // left edge in layout units.
        float left = lm.getLines().get(lm.lineOf(row.start, false)).x - unnamed.TextLayoutManager.CELL_PAD; // the row's left edge
        float[] edges = lm.cellEdges(row);
        float k = lm.pixelScale();
        for (String word : last.split(" ")) {
            // indexOf starts from the previous word's position, so a word used twice, such as
            // "the", matches its later place on the second search.
            cp = text.indexOf(word, cp);
            android.graphics.Rect r = lm.getRangeBounds(cp, cp + word.length());
            // The word's pixel bounds must lie between left + edges[1] and left + edges[2], scaled
            // to pixels, with 2 px of slack on the right.
            assertTrue(word + " " + r, r.left >= (left + edges[1]) * k && r.right <= (left + edges[2]) * k + 2);
        }
    }

    /** The saved position (a view-state file) is not used once the text there changed. */
    @Test
    public void changedTextIsNotReopenedAtTheOldPosition() throws Exception {
        // The caret at 17, the start of "Second", is restored while the text is unchanged. Once
        // the second line is rewritten, the caret must start at 0 instead.
        File f = tmp.newFile("changed.txt");
        Files.write(f.toPath(), "First paragraph.\nSecond paragraph here.\n".getBytes(StandardCharsets.UTF_8));
        ActivityController<Writer> c = Robolectric.buildActivity(Writer.class,
                ((OfficeApp) RuntimeEnvironment.getApplication()).createOpenIntent(null, f.getPath(), null, false, null, false, true)).setup();
        // "First paragraph." is 16 characters and its break 1, so 17 is the second paragraph's
        // start.
        c.get().getTextEditor().setInsertSelection(17, false);
        c.pause().stop().destroy();
        assertEquals(17, open(f).getTextEditor().getSelectionManager().getStart());
        // The first paragraph stays the same; only the text at the saved position changes.
        Files.write(f.toPath(), "First paragraph.\nOther text now!!\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, open(f).getTextEditor().getSelectionManager().getStart());
    }

    @Test
    public void readsHtmlAndMhtText() throws Exception {
        // HTML and MHT go through the reader: the head's title is dropped, the heading becomes a
        // bold paragraph, a line break splits a paragraph, a list item becomes a paragraph, and
        // entities are decoded.
        File html = tmp.newFile("page.html");
        Files.write(html.toPath(), "<html><head><title>x</title></head><body><h1>Title &amp; more</h1><p>One<br>Two</p><ul><li>Item</li></ul></body></html>".getBytes(StandardCharsets.UTF_8));
        DocumentModel m = DocumentIO.read(html);
        // "One<br>Two" gives two paragraphs, "One" and "Two".
        assertEquals("Title & more\rOne\rTwo\rItem\r", m.getText());
        assertTrue(m.getParagraphs().get(0).bold);
        File mht = tmp.newFile("page.mht");
        // The MHT is a multipart/related message with one HTML part in quoted-printable UTF-8. The
        // file is written as ISO-8859-1, so each character of this all-ASCII text is one byte.
        Files.write(mht.toPath(), ("MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"B\"\r\n\r\n--B\r\n"
                + "Content-Type: text/html; charset=\"utf-8\"\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
                + "<p>Caf=C3=A9 au lait</p>\r\n--B--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // through the intent the document manager builds, the writer shows the archive's page
        Writer w = open(mht);
        // Opened through the writer, the archive shows the decoded text of its HTML part.
        assertEquals("Caf\u00e9 au lait\r", w.getTextEditor().getDocument().getModel().getText());
    }

    @Test
    public void spellCheckPanelListsAndReplacesMisspeltWord() throws Exception {
        // The panel's whole path: the list shows "tset"; picking it, then its place, then the
        // arrow's drop-down, where "test" is the second suggestion; Replace changes the document,
        // and Save writes it.
        File f = docx("spell.docx", "Spell test", "This is a tset document");
        Writer w = open(f);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_spellcheckview);
        android.widget.ListView list = (android.widget.ListView) w.findViewById(R.id.all_error_text);
        // Waits up to 100 × 50 ms for the background check to fill the list.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, w.findViewById(R.id.writer_spellcheckview_layout).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("tset", list.getAdapter().getItem(0));
        // pick the word, its place, then "test" from the arrow's list (it offered only the first, "stet"), Replace
        Shadows.shadowOf(list).performItemClick(0);
        android.widget.ListView suggestions = (android.widget.ListView) w.findViewById(R.id.error_text_lists);
        Shadows.shadowOf(suggestions).performItemClick(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View arrow = w.findViewById(R.id.tips_show);
        assertTrue(arrow.getWidth() >= 48 * w.getResources().getDisplayMetrics().density); // it was 32 dp
        tap(arrow);
        android.widget.AutoCompleteTextView input = w.findViewById(R.id.tips_dictionary);
        // Waits up to 50 × 20 ms for the drop-down to hold at least two suggestions.
        for (int i = 0; i < 50 && input.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(input.isPopupShowing());
        assertEquals("test", input.getAdapter().getItem(1));
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(w.getWindowManager())).getViews();
        // The drop-down is the newest window, and its "test" row is clicked through the list.
        View row = findByText(windows.get(windows.size() - 1), "test");
        android.widget.ListView drop = (android.widget.ListView) row.getParent();
        assertTrue(row.isShown() && row.getHeight() > 0);
        drop.performItemClick(row, drop.getPositionForView(row), 0);
        tap(w.findViewById(R.id.replace));
        assertTrue(w.getTextEditor().getDocument().getModel().getText().contains("This is a test document"));
        tap(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("This is a test document", x.getParagraphs().get(1).getText());
        }
        screenshot(w.getWindow().getDecorView(), "writer-spellcheck.png");
    }

    /** The spell-check panel on two misspelt words, with the first opened and "test" typed as its replacement. */
    private Writer spellCheckTwoWords() throws Exception {
        // Opens the panel on "tset" and "wrold". The wait ends only when both are listed and the
        // progress bar is gone, so the check has finished. Item 0 is then opened, and "test" is
        // put in the field with filtering off, which shows no drop-down.
        Writer w = open(docx("spell2.docx", "Spell test", "A tset and a wrold"));
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_spellcheckview);
        android.widget.ListView list = (android.widget.ListView) w.findViewById(R.id.all_error_text);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && w.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        Shadows.shadowOf(list).performItemClick(0);
        ((android.widget.AutoCompleteTextView) w.findViewById(R.id.tips_dictionary)).setText("test", false);
        // Runs the work posted by opening the item.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    /** Undo of a Replace All puts back the replaced word while another word is open (it added the open word again). */
    @Test
    public void spellCheckUndoOfReplaceAllRestoresTheReplacedWord() throws Exception {
        // After Replace all of the first word and opening the other, one undo through the panel's
        // edit session must list both again: the open word first, the restored one second.
        Writer w = spellCheckTwoWords();
        android.widget.ListView list = (android.widget.ListView) w.findViewById(R.id.all_error_text);
        String replaced = (String) list.getAdapter().getItem(0);
        String other = (String) list.getAdapter().getItem(1);
        tap(w.findViewById(R.id.replace_all));
        Shadows.shadowOf(list).performItemClick(0); // opens the other word
        // The panel's document field is private; reflection reads it as the EditSession that holds
        // its undo history.
        java.lang.reflect.Field session = SpellCheckView.class.getDeclaredField("document");
        session.setAccessible(true);
        // undo returns whether a step was taken back.
        assertTrue(((unnamed.EditSession) session.get(w.getSpellCheckView())).undo());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(other, list.getAdapter().getItem(0));
        assertEquals(replaced, list.getAdapter().getItem(1));
    }

    /** After a word is replaced while a check runs, the next edit is checked again (its recheck was skipped). */
    @Test
    public void spellCheckRechecksAnEditAfterAReplacementDuringACheck() throws Exception {
        // Checks that the panel's recheck still happens after a replacement made while a check is
        // running. fireChanged(1) reports an edit as the document would, and the progress bar's
        // visibility shows whether a check is running.
        Writer w = spellCheckTwoWords();
        SpellCheckView view = w.getSpellCheckView();
        View progress = w.findViewById(R.id.progressbar);
        unnamed.Document doc = w.getTextEditor().getSelectionManager().getDocument();
        doc.fireChanged(1); // an edit: the check starts again 2 s later
        // idleFor runs main-looper tasks on this thread, which already holds the view's monitor.
        // Java monitors are reentrant, so main-thread code that locks the view still enters, while
        // the background check waits.
        synchronized (view) { // the check holds back its result while the view is held
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, progress.getVisibility());
            w.findViewById(R.id.replace_all).performClick();
            doc.fireChanged(1); // the replacement's own edit
        }
        // Leaving the block releases the check; waitFor runs its posted result until the bar
        // hides.
        waitFor(() -> progress.getVisibility() == View.GONE);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // A new edit after the replacement; the bar showing again two seconds later shows that it
        // was checked.
        doc.fireChanged(1);
        synchronized (view) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, progress.getVisibility());
        }
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    /** The selection magnifier at a position the layout has no caret for stays hidden (it threw a NullPointerException). */
    @Test
    public void selectionMagnifierWithoutACaretPositionStaysHidden() throws Exception {
        // showAtPosition is private, so reflection calls it with -1, a position with no caret. An
        // exception inside would come out of invoke as InvocationTargetException and fail the
        // test; the magnifier must also stay hidden.
        Writer w = open(docx("magnify.docx", "Title", "Body"));
        SelectionMagnifier m = new SelectionMagnifier(w.getTextEditor());
        java.lang.reflect.Method show = SelectionMagnifier.class.getDeclaredMethod("showAtPosition", int.class, boolean.class);
        show.setAccessible(true);
        show.invoke(m, -1, true);
        assertFalse(m.isShowing());
    }

    /**
     * Uses the speller directly, without the panel: one check over a sentence of common words with
     * one misspelling, then a word added to the user dictionary.
     */
    @Test
    public void spellCheckFindsMisspeltWordWithSuggestion() throws Exception {
        // the dictionary is Debian's en_US: everyday words are known
        String text = "This is a tset document, Hello World: our letters tell of nice weather";
        // Calls the static check on the whole string, with no document open.
        SpellErrorList errors = SpellCheckThread.check(text, 0, text.length());
        assertEquals(1, errors.getErrorMap().size());
        assertTrue(errors.getErrorMap().containsKey("tset"));
        assertTrue(errors.getHead().getSuggestions().contains("test"));
        // "This is a " is 10 characters long, so "tset" starts at 10.
        assertEquals(10, errors.getHead().getOffset(0));
        // added words are accepted from then on, and written to the user dictionary
        unnamed.Speller sp = SpellCheckThread.getSpeller();
        // spell returns 2 for the unknown word and 0 once it has been added.
        assertEquals(2, sp.spell("norvavio"));
        sp.addWord("norvavio");
        assertEquals(0, sp.spell("norvavio"));
        // The added word must be written to en_US_user.dic under the app's files folder; the file
        // is read as ISO-8859-1 bytes.
        File user = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hunspell/en_US_user.dic");
        assertTrue(new String(Files.readAllBytes(user.toPath()), StandardCharsets.ISO_8859_1).contains("norvavio"));
    }

    /** Bold on a selection from a heading's word into the body text makes both bold (the heading's word lost its bold, the body stayed plain). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void boldFromAHeadingIntoTheBodyBoldsBoth() throws Exception {
        // A Heading1 paragraph "Plan ahead" and a body paragraph "first step". A selection from
        // "ahead" to the end of "first", made bold, must leave both parts bold in the saved file.
        File f = tmp.newFile("plan.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph h = d.createParagraph();
            h.setStyle("Heading1");
            h.createRun().setText("Plan ahead");
            d.createParagraph().createRun().setText("first step");
            d.write(out);
        }
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        String text = editor.getDocument().getModel().getText();
        selectText(w, text.indexOf("ahead"));
        float[] p = at(editor, text.indexOf("ahead"));
        float[] q = at(editor, text.indexOf("first") + 5);
        // A diagonal drag from "ahead" on the heading's line to the end of "first" on the next
        // line.
        finger(w.getWindow().getDecorView(), p[0], p[1], 0, q[0] - p[0], q[1] - p[1]);
        assertEquals("ahead\nfirst", editor.getSelectionManager().getSelectedText());
        assertEquals("first", boldSaved(w, f));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            // Every run of the heading that contains "ahead" must be bold.
            assertTrue(x.getParagraphs().get(0).getRuns().stream().allMatch(u -> !u.text().contains("ahead") || u.isBold()));
        }
    }

    /** Backspace at the start of a paragraph joins it to the title before; its text keeps its own format (it became bold 20 pt, as the title). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backspaceJoiningAParagraphKeepsItsTextsFormat() throws Exception {
        // Backspace at the start of "alpha" joins "alpha beta" onto the bold 20 pt "Title".
        File f = docx("join.docx", "Title", "alpha beta");
        Writer w = open(f);
        float[] p = at(w.getTextEditor(), w.getTextEditor().getDocument().getModel().getText().indexOf("alpha"));
        // 1 px right of the caret edge before "alpha".
        finger(w.getWindow().getDecorView(), p[0] + 1, p[1], 0, 0);
        w.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("Titlealpha beta", x.getParagraphs().get(0).getText());
            for (org.apache.poi.xwpf.usermodel.XWPFRun r : x.getParagraphs().get(0).getRuns()) {
                // Bold and size are checked per run, against whether the run's text is exactly
                // "Title".
                assertEquals(r.text(), r.text().equals("Title"), r.isBold());
                assertEquals(r.text(), r.text().equals("Title") ? 20 : 12, r.getFontSizeAsDouble(), 0);
            }
        }
    }

    /** Letters typed at a paragraph's end, Undo, then typing: the letter goes where the undone one was (it went to the next paragraph's start). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void typingAfterAnUndoGoesWhereTheUndoneTextWas() throws Exception {
        // "abc" is typed after "beta", then Undo and "z". The expected "alpha betaabz" means Undo
        // took back only "c", leaving "alpha betaab", and the z followed it; the third paragraph
        // must be untouched.
        File f = docx("undo.docx", "Title", "alpha beta", "third");
        Writer w = open(f);
        View root = w.getWindow().getDecorView();
        float[] p = at(w.getTextEditor(), w.getTextEditor().getDocument().getModel().getText().indexOf("beta") + 4);
        finger(root, p[0] + 1, p[1], 0, 0);
        for (int code : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_C}) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        // The undo, touched through its window.
        press(w.findViewById(R.id.writer_edittoolbar_undoBtn));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("alpha betaabz", x.getParagraphs().get(1).getText());
            assertEquals("third", x.getParagraphs().get(2).getText());
        }
    }

    /** A misspelt word three times, a longer word typed in the panel, Replace all: each one is replaced (the later ones went in beside them). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void replaceAllWithALongerWordReplacesEachPlace() throws Exception {
        // "tset" appears three times across two paragraphs and is replaced by the longer "tested".
        // Each replacement adds two characters and shifts every later place, and all three must
        // still be replaced.
        File f = docx("spellall.docx", "Spell test", "A tset, one more tset", "last tset");
        Writer w = open(f);
        menu(w, R.string.writer_menu_spellcheck);
        android.widget.ListView list = (android.widget.ListView) w.findViewById(R.id.all_error_text);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(list).performItemClick(0);
        ((android.widget.EditText) w.findViewById(R.id.tips_dictionary)).setText("tested");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        press(w.findViewById(R.id.replace_all));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("A tested, one more tested", x.getParagraphs().get(1).getText());
            assertEquals("last tested", x.getParagraphs().get(2).getText());
        }
    }

    /** A .docx paragraph whose later runs have their own size and colour, edited and saved: each run keeps them (all took the first run's). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void runsKeepTheirOwnSizeAndColour() throws Exception {
        // The second paragraph has "red" in colour FF0000, then " big" at 16 pt with no colour
        // set. After an edit in the first paragraph, " big" must keep 16 pt and save in colour
        // 000000 rather than the first run's red.
        File f = tmp.newFile("colour.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Title");
            XWPFParagraph xp = d.createParagraph();
            xp.createRun().setText("red");
            xp.getRuns().get(0).setColor("FF0000");
            xp.createRun().setText(" big");
            xp.getRuns().get(1).setFontSize(16);
            d.write(out);
        }
        Writer w = open(f);
        // Position 5 follows "Title", so the x goes into the first paragraph and the runs being
        // checked are not touched.
        typeXAt(w, 5);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            org.apache.poi.xwpf.usermodel.XWPFRun big = x.getParagraphs().get(1).getRuns().get(1);
            assertEquals(" big", big.text());
            assertEquals("000000", big.getColor());
            assertEquals(16, big.getFontSizeAsDouble(), 0);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRunWithNoSizeTakesTheDefaultSize() throws Exception {
        // "Big green start" at 18 pt in 008000, then " then normal" with no size: the second run
        // must be laid out and saved at 12 pt, and the first must stay at 18 pt.
        File f = tmp.newFile("unsized.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph xp = d.createParagraph();
            xp.createRun().setText("Big green start");
            xp.getRuns().get(0).setFontSize(18);
            xp.getRuns().get(0).setColor("008000");
            xp.createRun().setText(" then normal");
            d.write(out);
        }
        Writer w = open(f);
        // Position 3 is inside the first run, after "Big".
        typeXAt(w, 3);
        DocumentModel m = w.getTextEditor().getDocument().getModel();
        int at = m.getText().indexOf("normal");
        // paintFor gives the Paint the layout uses for the paragraph and the character properties
        // at "normal".
        assertEquals(12, w.getTextEditor().getLayoutManager()
                .paintFor(m.getParagraphs().get(0), m.getCharRuns().getProperties(at)).getTextSize(), 0);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            for (org.apache.poi.xwpf.usermodel.XWPFRun r : x.getParagraphs().get(0).getRuns()) {
                if (r.text().contains("normal")) {
                    assertEquals(12, r.getFontSizeAsDouble(), 0);
                } else if (r.text().contains("green")) {
                    assertEquals(18, r.getFontSizeAsDouble(), 0);
                }
            }
        }
    }

    /** A run with no size in a paragraph of a custom style (16 pt) after an 8 pt run was drawn and saved at 12 pt. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRunWithNoSizeTakesItsParagraphStylesSize() throws Exception {
        // A custom paragraph style "Quote16" whose run properties set w:sz to 32, i.e. 16 pt. In a
        // paragraph of that style, the run with no size that follows an 8 pt run must take 16 pt
        // on screen and in the file.
        File f = tmp.newFile("quote.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle st =
                    org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle.Factory.newInstance();
            st.setStyleId("Quote16");
            st.addNewName().setVal("Quote16");
            st.setType(org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType.PARAGRAPH);
            // w:sz is in half-points, so 32 means 16 pt.
            st.addNewRPr().addNewSz().setVal(java.math.BigInteger.valueOf(32));
            d.createStyles().addStyle(new org.apache.poi.xwpf.usermodel.XWPFStyle(st));
            XWPFParagraph xp = d.createParagraph();
            xp.setStyle("Quote16");
            xp.createRun().setText("Tiny lead");
            xp.getRuns().get(0).setFontSize(8);
            xp.createRun().setText(" styled rest");
            d.write(out);
        }
        Writer w = open(f);
        typeXAt(w, 3);
        DocumentModel m = w.getTextEditor().getDocument().getModel();
        // The text size at "styled", from the Paint the layout uses.
        assertEquals(16, w.getTextEditor().getLayoutManager().paintFor(m.getParagraphs().get(0),
                m.getCharRuns().getProperties(m.getText().indexOf("styled"))).getTextSize(), 0);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertTrue(x.getParagraphs().get(0).getText().endsWith(" styled rest"));
            for (org.apache.poi.xwpf.usermodel.XWPFRun r : x.getParagraphs().get(0).getRuns()) {
                assertEquals(r.text(), r.text().contains("rest") ? 16 : 8, r.getFontSizeAsDouble(), 0);
            }
        }
    }

    /**
     * A yellow highlight, a Courier New run, and a default header and footer must all survive an
     * edit and Save.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void headerFooterHighlightAndFontAreKeptOnSave() throws Exception {
        File f = tmp.newFile("marked.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph xp = d.createParagraph();
            xp.createRun().setText("plain ");
            xp.createRun().setText("marked");
            xp.getRuns().get(1).setTextHighlightColor("yellow");
            xp.createRun().setText(" code");
            xp.getRuns().get(2).setFontFamily("Courier New");
            d.createHeader(org.apache.poi.wp.usermodel.HeaderFooterType.DEFAULT).createParagraph().createRun()
                    .setText("Head line");
            d.createFooter(org.apache.poi.wp.usermodel.HeaderFooterType.DEFAULT).createParagraph().createRun()
                    .setText("Foot line");
            d.write(out);
        }
        Writer w = open(f);
        // Position 2 lies in "plain ", away from the runs being checked.
        typeXAt(w, 2);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        boolean marked = false;
        boolean code = false;
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            for (org.apache.poi.xwpf.usermodel.XWPFRun r : x.getParagraphs().get(0).getRuns()) {
                // Each flag turns true only when a run with exactly that text carries the
                // property.
                marked |= r.text().equals("marked") && "yellow".equals(r.getTextHighlightColor().toString());
                code |= r.text().equals(" code") && "Courier New".equals(r.getFontFamily());
            }
            // getText ends each paragraph with a newline.
            assertEquals("Head line\n", x.getHeaderFooterPolicy().getDefaultHeader().getText());
            assertEquals("Foot line\n", x.getHeaderFooterPolicy().getDefaultFooter().getText());
        }
        assertTrue(marked);
        assertTrue(code);
    }

    /** A .docx with struck and subscript text, edited and saved: the runs stay struck and subscript (both were lost). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void strikethroughAndSubscriptAreKeptOnSave() throws Exception {
        // "H", "2" in subscript, "O, not ", and "oil" struck through: after an x at 6, the text
        // must read "H2O, nxot oil", with "2" still subscript and "oil" still struck.
        File f = tmp.newFile("struck.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph xp = d.createParagraph();
            xp.createRun().setText("H");
            xp.createRun().setText("2");
            xp.getRuns().get(1).setSubscript(org.apache.poi.xwpf.usermodel.VerticalAlign.SUBSCRIPT);
            xp.createRun().setText("O, not ");
            xp.createRun().setText("oil");
            xp.getRuns().get(3).setStrikeThrough(true);
            d.write(out);
        }
        Writer w = open(f);
        // Positions: 0 "H", 1 "2", 2 "O", 3 ",", 4 space, 5 "n", 6 "o", so the x goes between "n"
        // and "o".
        typeXAt(w, 6);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            StringBuilder sub = new StringBuilder();
            StringBuilder struck = new StringBuilder();
            for (org.apache.poi.xwpf.usermodel.XWPFRun r : x.getParagraphs().get(0).getRuns()) {
                sub.append(r.getVerticalAlignment().intValue() == 3 ? r.text() : "");
                struck.append(r.isStrikeThrough() ? r.text() : "");
            }
            assertEquals("H2O, nxot oil", x.getParagraphs().get(0).getText());
            assertEquals("2", sub.toString());
            assertEquals("oil", struck.toString());
        }
    }

    /** A .doc whose second paragraph ends in red 16 pt words, edited and saved: they stay red and 16 pt (they became black 12 pt). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void docRunsKeepTheirOwnSizeAndColour() throws Exception {
        // The .doc comes from a storm.doc resource beside this test class; the last character run
        // of its second paragraph is set larger and coloured. After an edit, that run, found by
        // "harbour", must keep its size and colour, and the paragraph's first run its own size.
        File f = tmp.newFile("storm.doc");
        try (org.apache.poi.hwpf.HWPFDocument d = new org.apache.poi.hwpf.HWPFDocument(getClass().getResourceAsStream("storm.doc"));
                FileOutputStream out = new FileOutputStream(f)) {
            org.apache.poi.hwpf.usermodel.Paragraph second = d.getRange().getParagraph(1);
            org.apache.poi.hwpf.usermodel.CharacterRun last = second.getCharacterRun(second.numCharacterRuns() - 1);
            // HWPF sizes are in half-points: 32 is 16 pt, and the 24 checked below is 12 pt.
            last.setFontSize(32);
            last.setColor(6); // red
            d.write(out);
        }
        Writer w = open(f);
        typeXAt(w, 2);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (org.apache.poi.hwpf.HWPFDocument x = new org.apache.poi.hwpf.HWPFDocument(new java.io.FileInputStream(f))) {
            org.apache.poi.hwpf.usermodel.Paragraph second = x.getRange().getParagraph(1);
            org.apache.poi.hwpf.usermodel.CharacterRun harbour = null;
            for (int k = 0; k < second.numCharacterRuns(); k++) {
                // Keeps the last run of the second paragraph whose text contains "harbour".
                harbour = second.getCharacterRun(k).text().contains("harbour") ? second.getCharacterRun(k) : harbour;
            }
            assertEquals(32, harbour.getFontSize());
            assertEquals(0x0000FF, harbour.getIco24());
            assertEquals(24, x.getRange().getParagraph(1).getCharacterRun(0).getFontSize());
        }
    }

    /** A .docx chapter heading that starts a page and keeps with the next paragraph, saved after an edit: it still does (both were lost). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pageBreakBeforeAndKeepWithNextAreKeptOnSave() throws Exception {
        // The second paragraph is made to start a page and to keep with the next. After an x is
        // typed in the title, both settings must still be on it, and the third paragraph must not
        // have gained the page break.
        File f = docx("chapters.docx", "Title", "Chapter two", "It begins here.");
        // The file is read and rewritten in place to add the two settings.
        try (XWPFDocument d = new XWPFDocument(new java.io.FileInputStream(f))) {
            d.getParagraphs().get(1).setPageBreak(true);
            d.getParagraphs().get(1).setKeepNext(true);
            try (FileOutputStream out = new FileOutputStream(f)) {
                d.write(out);
            }
        }
        Writer w = open(f);
        typeXAt(w, 2);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("Chapter two", x.getParagraphs().get(1).getText());
            // an element without w:val is on (POI's isPageBreak reads only w:val)
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr ppr = x.getParagraphs().get(1).getCTP().getPPr();
            assertTrue(org.apache.poi.ooxml.util.POIXMLUnits.parseOnOff(ppr.getPageBreakBefore()));
            assertTrue(org.apache.poi.ooxml.util.POIXMLUnits.parseOnOff(ppr.getKeepNext()));
            assertFalse(x.getParagraphs().get(2).getCTP().getPPr().isSetPageBreakBefore());
        }
    }

    /** An emoji typed by the keyboard, then Backspace, and Delete before another: each goes whole (half of it stayed, saved as "?"). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backspaceAndDeleteTakeAWholeEmoji() throws Exception {
        // Two emoji, each a surrogate pair of two chars, are committed before "here". Backspace
        // must remove the second one whole; then, with the caret moved two chars back in front of
        // the first, Delete must remove that one whole, leaving the text as it was.
        File f = docx("emoji.docx", "Title", "smile here");
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        View root = w.getWindow().getDecorView();
        float[] p = at(editor, editor.getDocument().getModel().getText().indexOf("here"));
        finger(root, p[0] + 1, p[1], 0, 0);
        android.view.inputmethod.InputConnection ic = editor.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        ic.commitText("\uD83D\uDE00\uD83D\uDE03", 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // After Backspace the caret is 2 chars past the insertion point, so minus 2 puts it before
        // the remaining emoji.
        editor.setInsertSelection(editor.getSelectionManager().getStart() - 2, false);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD_DEL));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("smile here", x.getParagraphs().get(1).getText());
        }
    }

    /** Select all, Copy and Paste at the end of a document with a picture: the pasted picture's object character had no picture, and laying it out never ended (out of memory). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pastingACopiedPictureKeepsTheDocumentGoing() throws Exception {
        // "left " with a picture, then "end". Select all, Copy, and Paste before the final
        // paragraph mark must finish and save: the second paragraph becomes "end" followed by the
        // pasted "left ", and the file holds one picture part.
        File f = tmp.newFile("pasted.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph xp = d.createParagraph();
            xp.createRun().setText("left ");
            addPicture(xp.createRun(), 0xFFFF0000);
            d.createParagraph().createRun().setText("end");
            d.write(out);
        }
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        // length - 1 is the final paragraph mark, so the tap puts the caret at the end of "end".
        float[] p = at(editor, editor.getDocument().getModel().length() - 1);
        finger(w.getWindow().getDecorView(), p[0] + 1, p[1], 0, 0);
        w.executeCommand(new IdCommand(android.R.id.selectAll));
        w.executeCommand(new IdCommand(android.R.id.copy));
        // The caret is set again at the same place after the copy.
        editor.setInsertSelection(editor.getDocument().getModel().length() - 1, false);
        w.executeCommand(new IdCommand(android.R.id.paste));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("endleft ", x.getParagraphs().get(1).getText());
            assertEquals(1, x.getAllPictures().size());
        }
    }

    /** Backspace over a red picture standing before a blue one: the blue one stays blue on screen and in the file (it took the red one's image). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backspaceOverAPictureLeavesTheNextOne() throws Exception {
        // A red picture and then a blue one in one paragraph. Backspace with the caret just after
        // the first object character deletes the red one, and the only picture left in the file
        // must decode as blue.
        File f = tmp.newFile("two.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            XWPFParagraph xp = d.createParagraph();
            xp.createRun().setText("left ");
            addPicture(xp.createRun(), 0xFFFF0000);
            addPicture(xp.createRun(), 0xFF0000FF);
            d.write(out);
        }
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        View root = w.getWindow().getDecorView();
        // One past the first object character, so the caret goes after the red picture.
        float[] p = at(editor, editor.getDocument().getModel().getText().indexOf(unnamed.ShapeTable.OBJECT) + 1);
        // 1 px left of the caret edge.
        finger(root, p[0] - 1, p[1], 0, 0);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals(1, x.getAllPictures().size());
            byte[] data = x.getAllPictures().get(0).getData();
            // A pixel near the corner of the decoded image.
            assertEquals(0xFF0000FF, android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length).getPixel(5, 5));
        }
    }

    /** A .docx of "Introduction", "The plan for the year." and "Sales grew by ten percent.", the last one commented, opened. */
    private Writer openNoted(File f) throws Exception {
        // Writes the three paragraphs, with a comment of id 0 whose range and reference sit in the
        // third, then opens the file. The caller supplies the file, so each test names its own.
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Introduction");
            d.createParagraph().createRun().setText("The plan for the year.");
            d.createComments().createComment(java.math.BigInteger.ZERO).createParagraph().createRun().setText("Check this");
            XWPFParagraph p = d.createParagraph();
            p.getCTP().addNewCommentRangeStart().setId(java.math.BigInteger.ZERO);
            p.createRun().setText("Sales grew by ten percent.");
            p.getCTP().addNewCommentRangeEnd().setId(java.math.BigInteger.ZERO);
            p.createRun().getCTR().addNewCommentReference().setId(java.math.BigInteger.ZERO);
            d.write(out);
        }
        return open(f);
    }

    /** The key at the start of paragraph pi of w (a finger's tap there first). */
    private static void keyAtParagraph(Writer w, int pi, int key) {
        // Taps 1 px right of the caret edge at the paragraph's start, then sends one key down.
        View root = w.getWindow().getDecorView();
        float[] p = at(w.getTextEditor(), w.getTextEditor().getDocument().getModel().getParagraphs().get(pi).start);
        finger(root, p[0] + 1, p[1], 0, 0);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    /** Backspace joining two paragraphs before a commented one, then Undo: the comment stays on its paragraph (it moved onto the one before). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void undoOfABackspaceBeforeACommentLeavesItOnItsParagraph() throws Exception {
        // Backspace at the start of paragraph 1 joins it to paragraph 0; after Undo, the saved
        // range start must be absent from index 1 and present once on index 2.
        File f = tmp.newFile("noted.docx");
        Writer w = openNoted(f);
        keyAtParagraph(w, 1, KeyEvent.KEYCODE_DEL);
        press(w.findViewById(R.id.writer_edittoolbar_undoBtn));
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("The plan for the year.", x.getParagraphs().get(1).getText());
            assertEquals(0, x.getParagraphs().get(1).getCTP().getCommentRangeStartList().size());
            assertEquals(1, x.getParagraphs().get(2).getCTP().getCommentRangeStartList().size());
        }
    }

    /** Enter at the start of a commented paragraph: the comment stays on its text (it went to the new empty paragraph). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void enterBeforeACommentedParagraphLeavesTheCommentOnIt() throws Exception {
        // Enter at the start of paragraph 2: the saved paragraph 2 is empty with no range start,
        // and the text and its one range start are on paragraph 3.
        File f = tmp.newFile("noted.docx");
        Writer w = openNoted(f);
        keyAtParagraph(w, 2, KeyEvent.KEYCODE_ENTER);
        press(w.findViewById(R.id.writer_edittoolbar_saveBtn));
        try (XWPFDocument x = new XWPFDocument(new java.io.FileInputStream(f))) {
            assertEquals("", x.getParagraphs().get(2).getText());
            assertEquals(0, x.getParagraphs().get(2).getCTP().getCommentRangeStartList().size());
            assertEquals("Sales grew by ten percent.", x.getParagraphs().get(3).getText());
            assertEquals(1, x.getParagraphs().get(3).getCTP().getCommentRangeStartList().size());
        }
    }

    /** The caret in plain text after a bold lead-in, Bold: the whole paragraph is bold (the lead-in lost its bold, the rest stayed plain). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void boldWithTheCaretAfterABoldLeadInBoldsTheParagraph() throws Exception {
        // "Note: " is bold and "the rest is plain" is plain; the caret is placed inside "rest"
        // with nothing selected before Bold.
        File f = tmp.newFile("leadin.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Title");
            XWPFParagraph p = d.createParagraph();
            p.createRun().setText("Note: ");
            p.getRuns().get(0).setBold(true);
            p.createRun().setText("the rest is plain");
            d.write(out);
        }
        Writer w = open(f);
        // One character into "rest".
        float[] p = at(w.getTextEditor(), w.getTextEditor().getDocument().getModel().getText().indexOf("rest") + 1);
        finger(w.getWindow().getDecorView(), p[0], p[1], 0, 0);
        assertEquals("Note: the rest is plain", boldSaved(w, f));
    }

    /** The file properties button of a never-saved memo shows its title (the screen closed with a NullPointerException). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void filePropertiesOfANewMemoShowItsTitle() throws Exception {
        // A memo from a template has no file behind it; the properties dialog is opened from the
        // title bar and searched for the memo's title.
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem memo =
                new cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem();
        memo.name = "memo";
        memo.filePath = "template/memo.txt";
        Writer w = Robolectric.buildActivity(Writer.class, app.createOpenIntent(null, null, memo, false, null, false, true))
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The title bar's properties button, touched through its window.
        press(w.findViewById(R.id.readmode_title_img));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(d.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("New memo.txt"));
    }

    /** Back with the zoom panel open closes the panel and keeps the document open (it closed the document). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backClosesTheZoomPanelBeforeTheDocument() throws Exception {
        // The zoom panel is opened from the menu, then Back is sent down and up through the
        // window.
        Writer w = open(docx("zoomback.docx", "Zoom", "Back"));
        menu(w, R.string.writer_menu_zoom);
        assertTrue(w.findViewById(R.id.writer_zoom_seek).isShown());
        View root = w.getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, w.findViewById(R.id.writer_zoom_seek));
        assertFalse(w.isFinishing());
    }

    /** Select all from the edit menu, then Word count: every paragraph is counted (the last one was not). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void wordCountOfSelectAllCountsEveryParagraph() throws Exception {
        // A long press inside "Gamma" opens the menu, Select all is chosen from it, and then Word
        // count; its message must count 2 + 2 + 1 = 5 words.
        Writer w = open(docx("all.docx", "Alpha beta", "Gamma delta", "Zeta"));
        // "Alpha beta" fills 0 to 9 and its mark 10, so 13 is inside "Gamma".
        float[] p = at(w.getTextEditor(), 13);
        finger(w.getWindow().getDecorView(), p[0], p[1], 800, 0);
        press(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.selectAll));
        menu(w, R.string.writer_menu_wordcount);
        String counts = ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString();
        // The counts are read from the dialog's message text.
        assertTrue(counts, counts.contains("Words: 5") && counts.contains("Paragraphs: 3"));
    }
}
