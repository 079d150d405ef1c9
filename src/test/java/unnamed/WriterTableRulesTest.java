package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.writer.Writer;
import cn.norvavio.moffice.writer.view.TextEditor;

/** Rules of the table edits: where rows go, what a last row leaves, what can't be merged or shaded. */
@RunWith(RobolectricTestRunner.class)
public class WriterTableRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rowsAndMergesAtTheTablesEdges() throws Exception {
        File f = tmp.newFile("rules.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Text");
            XWPFTable t = d.createTable(1, 2);
            t.getRow(0).getCell(0).setText("x");
            t.getRow(0).getCell(1).setText("y");
            d.write(out);
        }
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        TableHandler tables = editor.getTableHandler();
        DocumentModel m = editor.getDocument().getModel();

        // outside a table nothing changes
        editor.setInsertSelection(1, false);
        tables.setShading(0xD9D9D9, TableHandler.APPLY_TABLE);
        tables.insertRow(true);
        assertEquals(2, m.getParagraphs().size());

        // one cell selected: nothing to merge
        editor.setInsertSelection(m.getText().indexOf("x\t"), false);
        assertFalse(tables.mergeCells());
        assertEquals(2, m.getParagraphs().get(1).cells);

        // a row above takes the row's format, empty; the caret goes into it
        tables.insertRow(false);
        assertEquals("Text\r\t\rx\ty\r", m.getText());
        assertEquals(2, m.getParagraphs().get(1).cells);
        assertEquals(m.getParagraphs().get(1).start, editor.getSelectionManager().getStart());

        // deleting the first row leaves the next one whole; the only row left becomes a plain paragraph
        tables.deleteRow();
        assertEquals("Text\rx\ty\r", m.getText());
        assertEquals(2, m.getParagraphs().get(1).cells);
        tables.deleteRow();
        assertEquals("Text\r\r", m.getText());
        assertEquals(0, m.getParagraphs().get(1).cells);
        assertNull(m.getParagraphs().get(1).widths);
    }
}
