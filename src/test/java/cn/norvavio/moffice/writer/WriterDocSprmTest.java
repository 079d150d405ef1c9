/*
 * Saves documents from the Writer activity or from a bare DocumentModel as .doc, then reads each
 * file back twice. One read uses POI's HWPFDocument, which checks the file format. The other uses
 * the project's DocumentIO.read, which checks that the writer's own model is restored. Edits are
 * made through menu items, key events or direct changes to model fields. Character positions are
 * given as offsets into the plain text.
 */
package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.TextEditor;
import unnamed.DocumentIO;
import unnamed.DocumentModel;
import unnamed.RevisionInfo;
import unnamed.TextDocument;

/** A .doc's character and paragraph properties are written by the project's sprm serializers. */
@RunWith(RobolectricTestRunner.class)
public class WriterDocSprmTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text to notes.txt, opens it through the app's open intent in a Writer activity,
     * and idles the main looper so the document is loaded. tmp.newFile throws if the file exists,
     * so each test can call this once.
     */
    private Writer open(String text) throws Exception {
        File f = tmp.newFile("notes.txt");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    @Test
    public void docSavedWithBoldRunAndIndentKeepsThem() throws Exception {
        Writer w = open("Heading\nBody text here");
        TextEditor editor = w.getTextEditor();
        // "Body" bold (a run of its own), its paragraph indented and centred
        editor.getSelectionManager().setSelection(8, 12, true);
        // Selection 8–12 is "Body", because "Heading\n" takes 8 characters. Bold and indent apply
        // to that selection and its paragraph.
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_bold);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_indent_more);
        // 18–22 is "here": 8 plus the 10 characters of "Body text " gives 18.
        editor.getSelectionManager().setSelection(18, 22, true);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_italic);
        // The alignment is set on the model directly, with no menu item. The saved paragraph is
        // expected to report justification 2.
        editor.getDocument().getModel().getParagraphs().get(1).align = 2;
        File out = new File(tmp.getRoot(), "notes.doc");
        assertTrue(w.saveAs(out.getPath(), "doc"));

        try (HWPFDocument d = new HWPFDocument(new FileInputStream(out))) {
            Range r = d.getRange();
            Paragraph body = r.getParagraph(1);
            assertEquals("Body text here\r", body.text());
            // One indent step saves as 720 twips. At 20 twips per point that is 36 points, the
            // value the model reads back below.
            assertEquals(720, body.getIndentFromLeft());
            assertEquals(2, body.getJustification());
            assertTrue(body.getCharacterRun(0).isBold());
            assertEquals("Body", body.getCharacterRun(0).text());
            assertFalse(body.getCharacterRun(1).isBold());
            assertTrue(body.getCharacterRun(2).isItalic());
            assertEquals("here", body.getCharacterRun(2).text());
            assertFalse(r.getParagraph(0).getCharacterRun(0).isBold());
            // HWPF reports font size in half-points, so 24 is 12 pt for the plain middle run.
            assertEquals(24, body.getCharacterRun(1).getFontSize());
        }
        // and the writer reads them back into its model (each run's sprms by SprmApplier)
        DocumentModel back = DocumentIO.read(out);
        // Offsets from p.start pick characters of "Body text here": +0 is "B", +5 and +6 are
        // inside "text", +10 is the "h" of "here". Each getBoolean passes the paragraph's own
        // value as the default.
        DocumentModel.Para p = back.getParagraphs().get(1);
        assertEquals(36.0F, p.leftIndent, 0);
        assertTrue(back.getCharRuns().getProperties(p.start).getBoolean(5, p.bold));
        assertFalse(back.getCharRuns().getProperties(p.start + 5).getBoolean(5, p.bold));
        assertTrue(back.getCharRuns().getProperties(p.start + 10).getBoolean(6, p.italic));
        assertFalse(back.getCharRuns().getProperties(p.start + 6).getBoolean(6, p.italic));
    }

    /** Tracked changes saved as .doc keep their marks (revision sprms and the authors' table). */
    @Test
    public void docSavedWithTrackedChangesKeepsThem() throws Exception {
        Writer w = open("good day");
        TextEditor editor = w.getTextEditor();
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        // Inserting "s" at offset 4 turns "good day" into "goods day".
        editor.setInsertSelection(4, false);
        editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S));
        editor.setInsertSelection(2, false);
        // With the cursor at 2, DEL removes the "o" at offset 1. Because changes are tracked, it
        // stays in the text marked as deleted, which is why the saved text is still "goods day".
        editor.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        File out = new File(tmp.getRoot(), "tracked.doc");
        assertTrue(w.saveAs(out.getPath(), "doc"));

        try (HWPFDocument d = new HWPFDocument(new FileInputStream(out))) {
            Range r = d.getRange();
            assertEquals("goods day\r", r.text());
            // Runs 1 and 3 carry the deletion and insertion marks, and run 0, the untouched "g",
            // carries neither.
            assertTrue(r.getCharacterRun(1).isMarkedDeleted());
            assertTrue(r.getCharacterRun(3).isMarkedInserted());
            assertFalse(r.getCharacterRun(0).isMarkedInserted());
            // The saved revision author table must list the current user name that made both
            // changes.
            assertTrue(d.getRevisionMarkAuthorTable().getEntries().contains(TextDocument.getUserName()));
        }
        DocumentModel back = DocumentIO.read(out);
        // At position 1, the deleted "o", key 45 holds a RevisionInfo naming the author. Key 46 is
        // present at position 4, the inserted "s", and absent at 6, inside "day".
        RevisionInfo deleted = (RevisionInfo) back.getCharRuns().getProperties(1).get(45);
        assertEquals(TextDocument.getUserName(), deleted.getAuthor());
        assertTrue(back.getCharRuns().getProperties(4).contains(46));
        assertFalse(back.getCharRuns().getProperties(6).contains(46));
    }

    /** A row whose properties pass a page's room (25 cells) goes to the Data stream and still reads back whole. */
    @Test
    public void wideTableRowGoesToTheDataStream() throws Exception {
        // The model is built without an activity. One paragraph holds the 25 tab-separated texts
        // c0…c24, and its cells field is set to 25.
        DocumentModel m = new DocumentModel();
        StringBuilder row = new StringBuilder("c0");
        for (int c = 1; c < 25; c++) {
            row.append("\tc").append(c);
        }
        m.appendParagraph(row.toString()).cells = 25;
        m.appendParagraph("after");
        File out = new File(tmp.getRoot(), "wide.doc");
        DocumentIO.write(m, "doc", out, null);
        try (HWPFDocument d = new HWPFDocument(new FileInputStream(out))) {
            // A Data stream longer than 488 bytes shows the row's properties were written there.
            // POI and DocumentIO must both still see 25 cells.
            assertTrue(d.getDataStream().length > 488);
            Range r = d.getRange();
            assertEquals(25, r.getTable(r.getParagraph(0)).getRow(0).numCells());
        }
        assertEquals(25, DocumentIO.read(out).getParagraphs().get(0).cells);
    }
}
