/*
 * Drives the writer activity under Robolectric through its menu items and checks the document
 * model and the files it saves. Each test copies text into a temporary file and opens it through
 * the app's open intent. It idles the main looper so loading finishes, clicks menu items with the
 * shadow activity, and asserts on the model's text, character runs and paragraphs. Saved .docx and
 * .doc files are reopened the same way, or read with DocumentIO or Apache POI, to check that
 * tracked changes, protection, styles and lists survive the round trip. Steps inside a test build
 * on the state earlier steps leave.
 */
package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.DocumentModel;
import unnamed.TextDocument;

/**
 * NATIVE graphics mode makes drawing produce real pixels, which balloonPixels counts. The
 * qualifiers fix a 400x700dp xhdpi screen, so layout and hit-test positions come out the same on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class WriterTrackChangesTest {
    /**
     * Each test gets a fresh folder, so the fixed name draft.txt can be reused across tests,
     * though only once within a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 to draft.txt and opens it. A second call in the same test fails,
     * because newFile throws when the name already exists.
     */
    private Writer open(String text) throws Exception {
        File f = tmp.newFile("draft.txt");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return open(f);
    }

    /**
     * Builds the Writer activity from the app's open intent for the file's path and runs it
     * through create, start and resume. It then runs the queued main-looper tasks, so work posted
     * during setup is done before any assertion.
     */
    private Writer open(File f) {
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    /**
     * Sends only a key-down event straight to the editor, with no key-up, and the editor acts on
     * it as a typed key.
     */
    private static void type(TextEditor editor, int keyCode) {
        editor.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void trackedEditsAreAcceptedOrRejectedAndProtectionKeepsTracking() throws Exception {
        // Opening the text adds a final paragraph mark, so every model text checked below ends in
        // \r.
        Writer w = open("good day");
        TextEditor editor = w.getTextEditor();
        DocumentModel model = editor.getDocument().getModel();
        // The track-changes item toggles tracking. This first click turns it on, and later clicks
        // of the same item flip it again.
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        // Offset 4 is just after good, so typing s there gives goods.
        editor.setInsertSelection(4, false);
        type(editor, KeyEvent.KEYCODE_S);
        // With the caret at 2, backspace targets index 1, the first o. Because tracking is on, the
        // o stays in the text, so goods day keeps all nine characters.
        editor.setInsertSelection(2, false);
        type(editor, KeyEvent.KEYCODE_DEL); // backspace: the "o" stays, marked deleted
        assertEquals("goods day\r", model.getText());
        // The tracked deletion shows as key 45 on index 1 and the tracked insertion as key 46 on
        // the s at index 4.
        assertTrue(model.getCharRuns().getProperties(1).contains(45));
        assertTrue(model.getCharRuns().getProperties(4).contains(46));

        // Rejecting drops the inserted s and clears the deletion mark, which restores the original
        // text.
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_reject_changes);
        assertEquals("good day\r", model.getText());
        assertFalse(model.getCharRuns().getProperties(1).contains(45));

        // A second tracked s at 4, this time accepted: the text keeps it, and its run loses key
        // 46.
        editor.setInsertSelection(4, false);
        type(editor, KeyEvent.KEYCODE_S);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_accept_changes);
        assertEquals("goods day\r", model.getText());
        assertFalse(model.getCharRuns().getProperties(4).contains(46));

        // protected for tracked changes: tracking can't be left on while editing, changes stay
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        // The click just above turned tracking off; turning protection on must switch it back on.
        TextDocument td = editor.getDocument().getTextDocument();
        assertFalse(td.isTracking());
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_protect);
        assertTrue(td.isTracking());
        // Typing under protection is still tracked, and accepting while protected leaves the
        // insertion at index 0 marked.
        editor.setInsertSelection(0, false);
        type(editor, KeyEvent.KEYCODE_A);
        assertTrue(model.getCharRuns().getProperties(0).contains(46));
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_accept_changes);
        assertTrue(model.getCharRuns().getProperties(0).contains(46));
        // This click turns tracking off while protection is on. The next key is then refused, so
        // only the a was added.
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        type(editor, KeyEvent.KEYCODE_B); // tracking off under protection: no edit
        assertEquals("agoods day\r", model.getText());

        // the saved .docx keeps the change (w:ins with its author) and the protection
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        // Tracking is on again from the preceding click, so the saved file records it together
        // with the protection.
        File out = new File(tmp.getRoot(), "tracked.docx");
        assertTrue(w.saveAs(out.getPath(), "docx"));
        TextEditor again = open(out).getTextEditor();
        DocumentModel back = again.getDocument().getModel();
        assertEquals("agoods day\r", back.getText());
        // After the reload, key 46 holds a RevisionInfo whose author must equal the current user
        // name. Only the inserted a at index 0 carries it, and the g at index 1 does not.
        unnamed.RevisionInfo rev = (unnamed.RevisionInfo) back.getCharRuns().getProperties(0).get(46);
        assertEquals(TextDocument.getUserName(), rev.getAuthor());
        assertFalse(back.getCharRuns().getProperties(1).contains(46));
        assertTrue(again.getDocument().getTextDocument().getProtectionController(false).isProtectOn());
        assertTrue(again.getDocument().getTextDocument().isTracking());
        // so does a .doc (DOP fRevMarking, fLockRev)
        File doc = new File(tmp.getRoot(), "tracked.doc");
        // The same activity now saves as .doc, and the reopened file must still have both
        // protection and tracking on.
        assertTrue(w.saveAs(doc.getPath(), "doc"));
        TextDocument againDoc = open(doc).getTextEditor().getDocument().getTextDocument();
        assertTrue(againDoc.getProtectionController(false).isProtectOn());
        assertTrue(againDoc.isTracking());
        // the protect item ends the protection again: changes may then be accepted
        Writer reopened = (Writer) again.getContext();
        Shadows.shadowOf(reopened).clickMenuItem(R.id.writer_menu_protect);
        // Once the protect item turns protection off, the lookup with false returns null.
        // Accepting then clears key 46 from the a in back, which is the model of that same editor.
        assertEquals(null, again.getDocument().getTextDocument().getProtectionController(false));
        Shadows.shadowOf(reopened).clickMenuItem(R.id.writer_menu_accept_changes);
        assertFalse(back.getCharRuns().getProperties(0).contains(46));

        // Backspace at a paragraph's start, tracked: the deleted mark is saved (it was lost) and accepted joins them
        File two = tmp.newFile("two.txt");
        // The newline makes two paragraphs. Offset 6 is the start of second, after first's five
        // letters and its paragraph mark.
        Files.write(two.toPath(), "first\nsecond".getBytes(StandardCharsets.UTF_8));
        Writer w2 = open(two);
        Shadows.shadowOf(w2).clickMenuItem(R.id.writer_menu_track_changes);
        w2.getTextEditor().setInsertSelection(6, false);
        // Tracked backspace at a paragraph start marks the previous paragraph mark as deleted
        // instead of joining the paragraphs at once.
        type(w2.getTextEditor(), KeyEvent.KEYCODE_DEL);
        File joined = new File(tmp.getRoot(), "joined.docx");
        assertTrue(w2.saveAs(joined.getPath(), "docx"));
        // Apache POI reads the saved .docx. The deletion must sit on the first paragraph's mark as
        // w:del under the run properties in its pPr, with the current user as author.
        try (org.apache.poi.xwpf.usermodel.XWPFDocument d = new org.apache.poi.xwpf.usermodel.XWPFDocument(
                new java.io.FileInputStream(joined))) {
            assertEquals(TextDocument.getUserName(), d.getParagraphs().get(0).getCTP().getPPr().getRPr().getDel().getAuthor());
        }
        // Reopening and accepting removes the deleted mark, so the two paragraphs become one.
        Writer w3 = open(joined);
        Shadows.shadowOf(w3).clickMenuItem(R.id.writer_menu_accept_changes);
        assertEquals("firstsecond\r", w3.getTextEditor().getDocument().getModel().getText());
    }

    /**
     * Applies a style, alignment, numbering, indent, bullets and partial bold through the menus,
     * then checks that a .docx round trip keeps them.
     */
    @Test
    public void styleAlignmentIndentAndListsFromTheFormatMenu() throws Exception {
        Writer w = open("Report\nApples\nPears");
        TextEditor editor = w.getTextEditor();
        DocumentModel model = editor.getDocument().getModel();
        // The caret sits inside Report, so the paragraph commands apply to the first paragraph.
        editor.setInsertSelection(1, false);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_style);
        // Row 1 of the style dialog gives Heading 1, which also sets the paragraph's size to 16
        // and makes it bold.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        DocumentModel.Para title = model.getParagraphs().get(0);
        assertEquals("Heading 1", title.style);
        assertEquals(16.0F, title.fontSize, 0);
        assertTrue(title.bold);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_align);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(1, title.align);

        // The selection 8 to 18 starts inside Apples (7 to 12, mark at 13) and ends inside Pears
        // (14 to 18), so both paragraphs get numbered.
        editor.getSelectionManager().setSelection(8, 18, true);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_numbering);
        assertEquals("1.", model.getParagraphs().get(1).bullet);
        assertEquals("2.", model.getParagraphs().get(2).bullet);
        // Numbering gives each item a 36-point left indent, and indent more takes Apples to 72.
        assertEquals(36.0F, model.getParagraphs().get(2).leftIndent, 0);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_indent_more);
        assertEquals(72.0F, model.getParagraphs().get(1).leftIndent, 0);
        // a new item in the list takes the next number
        editor.setInsertSelection(13, false);
        editor.getInputHandler().replaceSelection("\nPlums");
        assertEquals("3.", model.getParagraphs().get(3).bullet);
        // The caret now ends Plums (index 2), so bullets replace its number.
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_bullets);
        assertEquals("\u2022", model.getParagraphs().get(2).bullet);

        // bold on part of a paragraph: its runs only
        editor.getSelectionManager().setSelection(7, 10, true);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_bold);
        assertTrue(model.getCharRuns().getProperties(7).getBoolean(5, false));
        assertFalse(model.getCharRuns().getProperties(10).contains(5));
        assertFalse(model.getParagraphs().get(1).bold);

        File out = new File(tmp.getRoot(), "report.docx");
        assertTrue(w.saveAs(out.getPath(), "docx"));
        // DocumentIO.read reloads the file straight into a model, without an activity.
        DocumentModel back = unnamed.DocumentIO.read(out);
        assertEquals(1, back.getParagraphs().get(0).align);
        assertTrue(back.getParagraphs().get(0).bold);
        assertTrue(back.getText().contains("Pears"));
        // the lists come back as lists (Word numbering), the bold part of "Apples" as its run
        DocumentModel.Para apples = back.getParagraphs().get(1);
        assertEquals("1.", apples.bullet);
        assertEquals("\u2022", back.getParagraphs().get(2).bullet);
        assertTrue(back.getText(apples.start, apples.end).startsWith("Apples"));
        // getBoolean falls back to the paragraph's bold flag, which is false, when a run lacks key
        // 5. So start must be bold and start + 3, the letter after App, must not.
        assertTrue(back.getCharRuns().getProperties(apples.start).getBoolean(5, apples.bold));
        assertFalse(back.getCharRuns().getProperties(apples.start + 3).getBoolean(5, apples.bold));
        // the style is saved as the paragraph's w:pStyle, and read back as that style
        try (org.apache.poi.xwpf.usermodel.XWPFDocument d = new org.apache.poi.xwpf.usermodel.XWPFDocument(
                new java.io.FileInputStream(out))) {
            // In the file the style id has no space, Heading1, and the styles part maps it to the
            // name Heading 1.
            String id = d.getParagraphs().get(0).getStyleID();
            assertEquals("Heading1", id);
            assertEquals("Heading 1", d.getStyles().getStyle(id).getName());
        }
        assertEquals("Heading 1", back.getParagraphs().get(0).style);
        assertEquals(1, back.getParagraphs().get(0).props.getInt(191, 0));
    }

    /**
     * With tracking on and a user name set, checks that an insertion gets one balloon naming the
     * change and its author. It also checks that selecting a balloon selects its change and that
     * the column redraws for a new change.
     */
    @Test
    public void revisionBalloonsShowAuthorAndChange() throws Exception {
        ((OfficeApp) RuntimeEnvironment.getApplication()).setUserName("Bob");
        Writer w = open("Sales grew.");
        TextEditor editor = w.getTextEditor();
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        // Inserting " quickly" at 5, after Sales, gives Sales quickly grew., so the change spans 5
        // to 13.
        editor.setInsertSelection(5, false);
        editor.getInputHandler().replaceSelection(" quickly");
        // Showing the balloon column posts work to the main looper, so it is idled before the
        // layout model is read.
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_balloonview);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.getBalloonView().isBalloonEnabled());
        // Balloons are kept in each page's balloon frame, and page 0 holds one item for the single
        // change.
        List<unnamed.BalloonItem> items = editor.getLayoutManager().getLayoutModel().getPage(0).balloonFrame.getItems();
        assertEquals(1, items.size());
        assertEquals("Inserted: quickly", items.get(0).getText());
        assertEquals("Bob", items.get(0).getAuthor());
        // a tap on the balloon selects the change; accepting then leaves the rest tracked
        editor.setInsertSelection(18, false);
        editor.getInputHandler().replaceSelection("!");
        // The hit-test result at page point (1, 1) goes to selectBalloon, which selects the first
        // change, 5 to 13. Accepting then applies only to that selection, so index 18 keeps key
        // 46.
        new cn.norvavio.moffice.writer.view.balloon.BalloonController(w.getBalloonView(), editor)
                .selectBalloon(editor.getHitTester().hitTestPage(1, 1), false);
        assertEquals(5, editor.getSelectionManager().getStart());
        assertEquals(13, editor.getSelectionManager().getEnd());
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_accept_changes);
        DocumentModel model = editor.getDocument().getModel();
        assertFalse(model.getCharRuns().getProperties(5).contains(46));
        assertTrue(model.getCharRuns().getProperties(18).contains(46));
        // the balloon column is laid out once and the main thread idles again
        org.robolectric.shadows.ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        // with the column shown, a new change's balloon is drawn too
        int before = balloonPixels(w);
        editor.setInsertSelection(0, false);
        editor.getInputHandler().replaceSelection("Now ");
        looper.idle();
        assertTrue(balloonPixels(w) > before);
    }

    /** Pixels of balloon fill in the balloon column as drawn. */
    private static int balloonPixels(Writer w) {
        // Draws the view into an ARGB bitmap of its own size and counts pixels exactly equal to
        // 0xFFFFF4C0, so blended edge pixels are not counted. The view must already be laid out,
        // because a zero width or height makes createBitmap throw.
        android.view.View v = w.getBalloonView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        int[] px = new int[v.getWidth() * v.getHeight()];
        b.getPixels(px, 0, v.getWidth(), 0, 0, v.getWidth(), v.getHeight());
        int n = 0;
        for (int c : px) {
            n += c == 0xFFFFF4C0 ? 1 : 0;
        }
        return n;
    }

    /** Properties a visitor puts in through the reference it is given are stored (the copy taken before it was kept). */
    @Test
    public void propertyStreamStoresPropertiesTheVisitorReplaces() throws Exception {
        // A PropertyStream applies the visitor to range 0 to 1, inside Title. The visitor swaps in
        // a new PropertySet with alignment 1 through the reference, and only paragraph 0 must
        // change.
        Writer w = open("Title\nBody");
        unnamed.WriterDocument doc = w.getTextEditor().getDocument();
        new unnamed.PropertyStream(new unnamed.DocRange(doc.getTextDocument())).applyRange(0, 1,
                (ref, modifier) -> ref.set(new unnamed.PropertySet(unnamed.ParagraphTable.ALIGNMENT, 1)));
        assertEquals(1, doc.getModel().getParagraphs().get(0).align);
        assertEquals(0, doc.getModel().getParagraphs().get(1).align);
    }
}
