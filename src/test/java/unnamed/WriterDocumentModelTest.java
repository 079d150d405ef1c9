/*
 * Checks the Writer document model, whose text is one string in which every paragraph ends with
 * "\r" and each paragraph records its start offset and format. Tests cover splitting and joining
 * paragraphs, undo and redo in WriterDocument, TextFinder's matching rules, and DocumentIO reading
 * and writing docx tables, paragraph format and plain text in two encodings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norvavio.moffice.writer.shell.search.TextFinder;

@RunWith(RobolectricTestRunner.class)
public class WriterDocumentModelTest {
    /**
     * Appends each string as its own paragraph, so model("a", "b") holds "a\rb\r".
     */
    private static DocumentModel model(String... paragraphs) {
        DocumentModel m = new DocumentModel();
        for (String p : paragraphs) {
            m.appendParagraph(p);
        }
        return m;
    }

    @Test
    public void enterSplitsAParagraphAndTheNewOneKeepsItsFormat() {
        DocumentModel m = model("Heading text", "body");
        m.getParagraphs().get(0).bold = true;
        // "\n" at offset 7 becomes a paragraph mark, turning "Heading text\rbody\r" into
        // "Heading\r text\rbody\r". The new paragraph starts at 8 and keeps the bold of the one it
        // split from, and "body" moves from 13 to 14.
        m.insert(7, "\n");
        assertEquals("Heading\r text\rbody\r", m.getText());
        assertEquals(3, m.getParagraphs().size());
        assertTrue(m.getParagraphs().get(1).bold);
        assertEquals(8, m.getParagraphs().get(1).start);
        assertEquals(14, m.getParagraphs().get(2).start);
    }

    @Test
    public void deletingAParagraphMarkJoinsAndTheLastMarkStays() {
        DocumentModel m = model("one", "two", "three");
        m.delete(2, 5); // "e\rt" across the first mark
        // Offsets 2 up to 5, end excluded, are removed, leaving two paragraphs, with "three"
        // starting at 5 after "onwo\r".
        assertEquals("onwo\rthree\r", m.getText());
        assertEquals(2, m.getParagraphs().size());
        assertEquals(5, m.getParagraphs().get(1).start);
        m.delete(0, m.length()); // everything but the final paragraph mark
        // Deleting the full length still keeps one empty paragraph.
        assertEquals("\r", m.getText());
        assertEquals(1, m.getParagraphs().size());
    }

    @Test
    public void undoAndRedoRestoreTextAndParagraphs() {
        WriterDocument d = new WriterDocument();
        // Inserted into an empty document, the "\n" splits the text into two paragraphs.
        d.insert(0, "ab\ncd");
        assertEquals(2, d.getModel().getParagraphs().size());
        assertTrue(d.undo());
        // One undo takes back the whole insert and leaves the empty document's lone mark. A second
        // redo has nothing left to redo and returns false.
        assertEquals("\r", d.getModel().getText());
        assertTrue(d.redo());
        assertEquals("ab\rcd\r", d.getModel().getText());
        assertTrue(!d.redo());
    }

    @Test
    public void finderWholeWordsCaseAndSpecialCharacters() {
        String text = "Cat, cat-like; concat. Cat\r42 cats\r";
        // As the matches show, a first flag of false ignores case and a second flag of true
        // requires whole words. find returns start and end offsets or null, and each search
        // resumes at the previous end.
        TextFinder whole = new TextFinder("cat", false, true);
        int[] m = whole.find(text, 0, true);
        assertEquals(0, m[0]);
        m = whole.find(text, m[1], true);
        assertEquals(5, m[0]); // "cat" before "-like" is a whole word
        m = whole.find(text, m[1], true);
        // Searching from offset 8, the next whole-word match is "Cat" at 23.
        assertEquals(23, m[0]); // "concat" is skipped
        assertEquals(null, whole.find(text, m[1], true)); // "cats" is not a whole "cat"
        // With the first flag true, case counts, and the text holds only "Cat,", so nothing is
        // found.
        assertEquals(null, new TextFinder("cat,", true, false).find(text, 0, true));
        // "^#" matches one digit, so two of them find "42" at offset 27.
        int[] digits = new TextFinder("^#^#", false, false).find(text, 0, true);
        assertEquals("42", text.substring(digits[0], digits[1]));
        // "^p" matches a paragraph mark, so "Cat\r" is found at 23.
        int[] mark = new TextFinder("Cat^p", true, false).find(text, 0, true);
        assertEquals(23, mark[0]);
        // Searching backwards from 22 passes over the "cat" inside "concat" at 18 and stops at 5.
        int[] back = whole.find(text, 22, false);
        assertEquals(5, back[0]);
    }

    @Test
    public void tableRowsAreWrittenBackAsATable() throws Exception {
        java.io.File f = java.io.File.createTempFile("table", ".docx");
        try (org.apache.poi.xwpf.usermodel.XWPFDocument d = new org.apache.poi.xwpf.usermodel.XWPFDocument();
                java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Before");
            // Two rows of three cells, where only cells (0,0) and (1,2) get text.
            org.apache.poi.xwpf.usermodel.XWPFTable t = d.createTable(2, 3);
            t.getRow(0).getCell(0).setText("a");
            t.getRow(1).getCell(2).setText("f");
            d.write(out);
        }
        DocumentModel m = DocumentIO.read(f);
        // Each table row reads as one paragraph with its cells joined by tabs, and that paragraph
        // records 3 cells.
        assertEquals("Before\ra\t\t\r\t\tf\r", m.getText());
        assertEquals(3, m.getParagraphs().get(1).cells);
        // The first row's paragraph starts at 7, so offset 8 is just after "a".
        m.insert(m.getParagraphs().get(1).start + 1, "b"); // "ab" in the first cell
        DocumentIO.write(m, "docx", f, null);
        try (java.io.InputStream in = new java.io.FileInputStream(f);
                org.apache.poi.xwpf.usermodel.XWPFDocument d = new org.apache.poi.xwpf.usermodel.XWPFDocument(in)) {
            // Written back, the rows must again form one table that keeps both cells' text.
            assertEquals(1, d.getTables().size());
            assertEquals("ab", d.getTables().get(0).getRow(0).getCell(0).getText());
            assertEquals("f", d.getTables().get(0).getRow(1).getCell(2).getText());
        }
        f.delete();
    }

    @Test
    public void paragraphFormatIsReadAndWrittenBack() throws Exception {
        java.io.File f = java.io.File.createTempFile("format", ".docx");
        try (org.apache.poi.xwpf.usermodel.XWPFDocument d = new org.apache.poi.xwpf.usermodel.XWPFDocument();
                java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            org.apache.poi.xwpf.usermodel.XWPFParagraph p = d.createParagraph();
            p.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.CENTER);
            // Indents are set in twentieths of a point, so 720 must read back as 36 points and 360
            // as 18.
            p.setIndentationLeft(720);
            p.setIndentationFirstLine(360);
            org.apache.poi.xwpf.usermodel.XWPFRun r = p.createRun();
            r.setText("Indented");
            r.setItalic(true);
            r.setFontSize(14);
            d.write(out);
        }
        DocumentModel m = DocumentIO.read(f);
        DocumentModel.Para p = m.getParagraphs().get(0);
        assertEquals(36.0F, p.leftIndent, 0.01F);
        assertEquals(18.0F, p.firstLineIndent, 0.01F);
        // A centred paragraph must read as align 1.
        assertEquals(1, p.align);
        assertTrue(p.italic);
        assertEquals(14.0F, p.fontSize, 0.01F);
        // After writing and reading again, the indents, alignment and italic must all survive.
        DocumentIO.write(m, "docx", f, null);
        DocumentModel again = DocumentIO.read(f);
        DocumentModel.Para q = again.getParagraphs().get(0);
        assertEquals(36.0F, q.leftIndent, 0.01F);
        assertEquals(18.0F, q.firstLineIndent, 0.01F);
        assertEquals(1, q.align);
        assertTrue(q.italic);
        f.delete();
    }

    @Test
    public void textEncodingsAreRecognised() throws Exception {
        // The UTF-16LE byte order mark is recognised and dropped, "\r\n" becomes one paragraph
        // mark, and a final mark is added.
        byte[] utf16 = "\uFEFFh\u00e9llo\r\nw".getBytes("UTF-16LE");
        assertEquals("h\u00e9llo\rw\r", DocumentIO.read(new java.io.ByteArrayInputStream(utf16), "a.txt").getText());
        // GBK bytes carry no byte order mark, yet must still decode to the same two characters
        // followed by a mark.
        byte[] gbk = "\u4e2d\u6587".getBytes("GBK");
        assertEquals("\u4e2d\u6587\r", DocumentIO.read(new java.io.ByteArrayInputStream(gbk), "b.txt").getText());
    }
}
