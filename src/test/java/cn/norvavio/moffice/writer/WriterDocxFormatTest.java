/*
 * Saves documents as .docx through the Writer activity or a table style writer, and inspects the
 * XML that results. The first test builds a plain .docx with POI, opens it, and changes paragraph
 * and section fields on the model. After saving, it checks the twip values in word/document.xml
 * and reopens the file to compare the model. The second test drives
 * TableStyleWriter.writeTableStylePr alone into a byte stream and checks only the order of the
 * elements it emits.
 */
package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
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
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipFile;

import cn.norvavio.moffice.OfficeApp;
import unnamed.DocumentModel;

/** A .docx saved by the writer gets its paragraph and section properties from the project's part writers. */
@RunWith(RobolectricTestRunner.class)
public class WriterDocxFormatTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens an existing file through the app's open intent and idles the main looper so the model
     * is loaded before it is read.
     */
    private Writer open(File f) {
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    @Test
    public void docxKeepsAlignmentIndentsAndMargins() throws Exception {
        File f = tmp.newFile("format.docx");
        // POI writes three single-run paragraphs with no formatting, so every property checked
        // later comes from the edits below.
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(f)) {
            for (String s : new String[] {"Centred title", "Indented body", "Hanging line"}) {
                doc.createParagraph().createRun().setText(s);
            }
            doc.write(out);
        }
        Writer w = open(f);
        DocumentModel m = w.getTextEditor().getDocument().getModel();
        List<DocumentModel.Para> p = m.getParagraphs();
        p.get(0).align = 1;
        p.get(1).leftIndent = 36;
        p.get(1).rightIndent = 18;
        p.get(1).firstLineIndent = 12;
        p.get(2).align = 3;
        p.get(2).leftIndent = 24;
        p.get(2).firstLineIndent = -24;
        // The XML below shows the order is left, top, right, bottom: 50 pt → 1000 twips left, 40 →
        // 800 top, 30 → 600 right, 20 → 400 bottom.
        m.getSections().get(0).setMargins(50, 40, 30, 20);
        File out = new File(tmp.getRoot(), "saved.docx");
        assertTrue(w.saveAs(out.getPath(), "docx"));

        String xml;
        try (ZipFile zip = new ZipFile(out)) {
            xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
        }
        // For the third paragraph, a left indent of 24 pt becomes 480 twips. Its first-line indent
        // of −24 is written as a hanging indent of 480, not as a negative first-line value.
        assertTrue(xml, xml.contains("w:left=\"480\" w:hanging=\"480\""));
        assertTrue(xml, xml.contains("w:top=\"800\" w:right=\"600\" w:bottom=\"400\" w:left=\"1000\" w:header=\"720\""));

        // The saved file is opened in a new Writer each time, so the values come from the file and
        // not from the model that was edited.
        List<DocumentModel.Para> back = open(out).getTextEditor().getDocument().getModel().getParagraphs();
        assertEquals(1, back.get(0).align);
        assertEquals(36, back.get(1).leftIndent, 0.01);
        assertEquals(18, back.get(1).rightIndent, 0.01);
        assertEquals(12, back.get(1).firstLineIndent, 0.01);
        assertEquals(3, back.get(2).align);
        assertEquals(-24, back.get(2).firstLineIndent, 0.01);
        DocumentModel reopened = open(out).getTextEditor().getDocument().getModel();
        assertEquals(50, reopened.getSections().get(0).getLeftMargin(), 0.01);
        assertEquals(20, reopened.getSections().get(0).getBottomMargin(), 0.01);
    }

    /**
     * A table style condition writes its cell properties in schema order (w:vAlign came before w:shd and w:noWrap,
     * and a diagonal border before the top one).
     */
    @Test
    public void tableStyleConditionWritesCellPropertiesInSchemaOrder() throws Exception {
        unnamed.ResultHolder table = new unnamed.ResultHolder();
        unnamed.BorderSpec line = new unnamed.BorderSpec(0);
        // The property set is built from parallel arrays, pairing each id with the value at the
        // same index.
        table.properties = new unnamed.PropertySet(new int[] {327, 346, 344, 345, 356},
                new Object[] {line, line, 1, new unnamed.CellStyle(), true});
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        unnamed.XmlWriter2 w = new unnamed.XmlWriter2(out);
        unnamed.TableStyleWriter.writeTableStylePr(new unnamed.DocumentWriterContext(), w, 330, 1, 2,
                new unnamed.PropertySet(330, table));
        w.close();
        String xml = out.toString("UTF-8");
        // Element positions are compared by indexOf. A missing element gives −1 and breaks the
        // chain. borders > 0 also requires tcBorders to be present.
        int borders = xml.indexOf("<w:tcBorders"), shd = xml.indexOf("<w:shd"), noWrap = xml.indexOf("<w:noWrap"),
                vAlign = xml.indexOf("<w:vAlign");
        assertTrue(xml, borders > 0 && borders < shd && shd < noWrap && noWrap < vAlign);
        // Inside the borders, top must come before tl2br.
        assertTrue(xml, borders < xml.indexOf("<w:top") && xml.indexOf("<w:top") < xml.indexOf("<w:tl2br"));
    }
}
