package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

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

/** W3: a .doc's character and paragraph properties are written by the project's sprm serializers. */
@RunWith(RobolectricTestRunner.class)
public class WriterDocSprmTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void docSavedWithBoldRunAndIndentKeepsThem() throws Exception {
        File f = tmp.newFile("notes.txt");
        Files.write(f.toPath(), "Heading\nBody text here".getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        // "Body" bold (a run of its own), its paragraph indented and centred
        editor.getSelectionManager().setSelection(8, 12, true);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_bold);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_indent_more);
        editor.getDocument().getModel().getParagraphs().get(1).align = 2;
        File out = new File(tmp.getRoot(), "notes.doc");
        assertTrue(w.saveAs(out.getPath(), "doc"));

        try (HWPFDocument d = new HWPFDocument(new FileInputStream(out))) {
            Range r = d.getRange();
            Paragraph body = r.getParagraph(1);
            assertEquals("Body text here\r", body.text());
            assertEquals(720, body.getIndentFromLeft());
            assertEquals(2, body.getJustification());
            assertTrue(body.getCharacterRun(0).isBold());
            assertEquals("Body", body.getCharacterRun(0).text());
            assertFalse(body.getCharacterRun(1).isBold());
            assertFalse(r.getParagraph(0).getCharacterRun(0).isBold());
            assertEquals(24, body.getCharacterRun(1).getFontSize());
        }
        // and the writer reads them back into its model
        DocumentModel back = DocumentIO.read(out);
        DocumentModel.Para p = back.getParagraphs().get(1);
        assertEquals(36.0F, p.leftIndent, 0);
        assertTrue(back.getCharRuns().getProperties(p.start).getBoolean(5, p.bold));
        assertFalse(back.getCharRuns().getProperties(p.start + 5).getBoolean(5, p.bold));
    }
}
