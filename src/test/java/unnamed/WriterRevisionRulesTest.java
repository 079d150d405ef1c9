/*
 * Exercises editing rules of the word-processor model through WriterDocument and its helpers:
 * tracked insertions and deletions with acceptance or rejection over a range, list numbering,
 * read-only protection across a docx round trip, script-based language detection, attribute scans
 * over run nodes, field marks that follow edits, and the XML written for a tracked table property
 * change. Each test builds its own document, so no state is shared between them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriterRevisionRulesTest {
    /**
     * Every text gets a closing paragraph mark, as the expected strings ending in "\r" show.
     */
    private static WriterDocument document(String text) {
        WriterDocument d = new WriterDocument();
        d.insertText(0, text);
        return d;
    }

    @Test
    public void trackedDeletionRemovesOwnInsertionAndAcceptResolvesOnlyTheRange() throws Exception {
        WriterDocument d = document("alpha beta");
        d.getTextDocument().setTracking(true);
        // With tracking on, "XY" becomes a tracked insertion at 5, giving "alphaXY beta".
        d.insertText(5, "XY");
        d.deleteText(4, 6); // "a" of alpha is marked deleted, the own "X" goes
        DocumentModel m = d.getModel();
        assertEquals("alphaY beta\r", m.getText());
        // The test expects property 45 on the deleted "a" at 4 and 46 on the surviving inserted
        // "Y" at 5.
        assertTrue(m.getCharRuns().getProperties(4).contains(45));
        assertTrue(m.getCharRuns().getProperties(5).contains(46));
        // Accepting over 0..5 resolves only the deletion at 4, so the count is 1; "Y" keeps its
        // insertion mark and moves to 4.
        assertEquals(1, d.resolveRevisions(0, 5, true));
        assertEquals("alphY beta\r", m.getText());
        assertTrue(m.getCharRuns().getProperties(4).contains(46));
        java.io.File txt = java.io.File.createTempFile("tracked", ".txt");
        txt.deleteOnExit();
        d.deleteText(6, 10); // "beta" marked deleted: plain text leaves it out
        d.saveAs(txt.getPath(), "txt");
        assertEquals("alphY ", new String(java.nio.file.Files.readAllBytes(txt.toPath()), "UTF-8"));
        // Rejecting over the whole text undoes two revisions: the inserted "Y" goes and the
        // deletion of "beta" is dropped, restoring it.
        assertEquals(2, d.resolveRevisions(0, m.length(), false));
        assertEquals("alph beta\r", m.getText());
    }

    @Test
    public void numberingContinuesOnlyFromTheParagraphBefore() {
        WriterDocument d = document("one\rtwo\rnote\rthree");
        FormatCommands f = new FormatCommands(d);
        DocumentModel m = d.getModel();
        // Paragraphs span "one" 0–3, "two" 4–7, "note" 8–12 and "three" 13–17, each ending at its
        // "\r"; 0..6 covers the first two, numbered "1." and "2.".
        f.toggleList(0, 6, ListData.DECIMAL);
        assertEquals("2.", m.getParagraphs().get(1).bullet);
        f.toggleList(14, 15, ListData.DECIMAL); // after "note": a new list
        assertEquals("1.", m.getParagraphs().get(3).bullet);
        // A list continues only from the paragraph directly before it, so "note" takes "3." while
        // "three" keeps restarting at "1.".
        f.toggleList(8, 9, ListData.DECIMAL); // "note" joins the first list, "three" stays in its own
        assertEquals("3.", m.getParagraphs().get(2).bullet);
        assertEquals("1.", m.getParagraphs().get(3).bullet);
        f.toggleList(0, 1, ListData.DECIMAL); // all of the selection in the list: out of it
        assertEquals(null, m.getParagraphs().get(0).bullet);
        // With "one" out of the list, "two" restarts at "1.", and property 235 is expected to be
        // cleared from "one" as well as its bullet.
        assertEquals("1.", m.getParagraphs().get(1).bullet);
        assertFalse(m.getParagraphs().get(0).props.contains(235));
    }

    @Test
    public void readOnlyProtectionOfADocxForbidsEditsAndIsSavedAgain() throws Exception {
        java.io.File f = java.io.File.createTempFile("locked", ".docx");
        f.deleteOnExit();
        try (org.apache.poi.xwpf.usermodel.XWPFDocument x = new org.apache.poi.xwpf.usermodel.XWPFDocument();
                java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            x.createParagraph().createRun().setText("Final text");
            x.enforceReadonlyProtection();
            x.write(out);
        }
        WriterDocument d = new WriterDocument();
        // The file carries the read-only enforcement that POI wrote into its settings.
        d.open(f.getName(), f.getPath(), null, false);
        assertFalse(d.getTextDocument().canEdit());
        // Saving over the same file checks that the protection is written back, not only read.
        d.saveAs(f.getPath(), "docx");
        assertTrue(DocumentIO.read(f).protectedReadOnly);
    }

    @Test
    public void documentLanguageFromItsScript() {
        // The Japanese sample mixes kana with han while the Chinese one is han only, and the test
        // expects three distinct codes.
        assertEquals(1041, LanguageDetector.detectScriptType(document("これは日本語の文です").getTextDocument().getMainRange()));
        assertEquals(1042, LanguageDetector.detectScriptType(document("한국어 문장입니다").getTextDocument().getMainRange()));
        assertEquals(2052, LanguageDetector.detectScriptType(document("这是中文句子").getTextDocument().getMainRange()));
        // Latin-only text of 10 characters is expected to contain no CJK.
        assertFalse(LanguageDetector.containsCjk(document("plain text").getTextDocument().getMainRange(), 10));
    }

    @Test
    public void runAttributeScanSkipsTemporaryLinksUnlessAsked() {
        ContainerNode run = new ContainerNode(PropertySet.EMPTY);
        run.getChildren().append(new ChildNode(PropertySet.EMPTY));
        // The second child has null properties of its own and carries attribute 5 only through the
        // node it wraps; the scan is expected to find it only when its last argument is true.
        run.getChildren().append(new ChildNode(null, new ChildNode(PropertySet.single(5, Boolean.TRUE)), false));
        assertFalse(RunAttributeScanner.hasAttribute(run, 5, false));
        assertTrue(RunAttributeScanner.hasAttribute(run, 5, true));
    }

    @Test
    public void fieldMarksMoveWithEdits() {
        WriterDocument d = document("Page ");
        DocRange range = d.getTextDocument().getMainRange();
        int end = DirectionInserter.insertField(range, 5, PropertySet.EMPTY, PropertySet.EMPTY, PropertySet.EMPTY,
                "PAGE", 0);
        DirectionInserter.insertBreak(range, end, PropertySet.EMPTY);
        // Three characters inserted before the field push its start from 5 to 8.
        d.insertText(0, "My ");
        FieldBookmark.Field field = range.getFieldBookmarks().getFields().get(0);
        assertEquals(8, field.startNode.getPosition());
        // The spec read back from the range holds the text passed to insertField.
        FieldSpec spec = FieldSpec.fromRange(range, field);
        assertEquals("PAGE", spec.valueText);
        // Deleting those three characters brings the start back to 5, so the mark follows edits
        // both ways.
        d.deleteText(0, 3);
        assertEquals(5, range.getFieldBookmarks().getFields().get(0).startNode.getPosition());
    }

    @Test
    public void trackedTableFormatChangeWritesTheCurrentPropertiesOutsideTheChangeMark() throws Exception {
        RevisionInfo change = new RevisionInfo(RevisionInfo.CHANGE);
        change.setProperties(PropertySet.single(315, 50f)); // the distance from the text before the change
        PropertyBuilder table = new PropertyBuilder();
        table.put(315, 100f);
        // The change record under 363 holds the value before the change (50), while 315 on the
        // table itself holds the current value (100).
        table.putRevision(363, change);
        table.put(364, true);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        XmlWriter2 w = new XmlWriter2(out);
        TableWriter.writeTableProperties(new DocumentWriterContext(), w, table.build());
        w.close();
        String xml = out.toString("UTF-8");
        // The current 100 is expected directly in tblPr and the old 50 only inside tblPrChange,
        // nested within the outer tblPr.
        assertTrue(xml, xml.matches("(?s).*<w:tblPr><w:tblpPr w:leftFromText=\"100\"/><w:tblPrChange [^>]*>"
                + "<w:tblPr><w:tblpPr w:leftFromText=\"50\"/></w:tblPr></w:tblPrChange></w:tblPr>"));
    }
}
