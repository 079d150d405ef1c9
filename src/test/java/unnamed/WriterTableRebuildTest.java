package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The .doc table rebuild: a row end that closes no row is reported, then removed. */
@RunWith(RobolectricTestRunner.class)
public class WriterTableRebuildTest {
    @Test
    public void strayRowEndIsReportedThenRemoved() {
        WriterDocument d = new WriterDocument();
        d.insertText(0, "before\r\rafter");
        DocContext doc = new DocContext(d.getTextDocument());
        ParagraphTable.ParagraphEntry rowEnd = doc.getParagraphs().entryAt(7);
        PropertyBuilder props = new PropertyBuilder();
        props.put(TableProps.awtTableCellEnd, true);
        props.setInt(TableProps.awtTableNestingLevel, 1);
        props.put(225, true);
        rowEnd.setProps(props.build());

        ParseContext parse = new ParseContext(doc);
        ParagraphTable.ParagraphEntry first = doc.getParagraphs().getFirst();
        parse.process(first, '\r', first.getEnd());
        assertFalse(parse.hasError());
        parse.process(rowEnd, '\r', rowEnd.getEnd());
        assertTrue(parse.hasError());
        assertEquals(7, parse.getErrorPos());
        assertEquals(1, doc.getErrors().count(ErrorTracker.Category.TABLE));

        parse.run(false);
        assertFalse(parse.hasError());
        assertEquals("before\rafter", doc.getModel().getText().substring(0, 12));
    }

    @Test
    public void tableSpanIsFoundOnlyWhereAParagraphIsMarkedAtTheLevel() {
        WriterDocument d = new WriterDocument();
        d.insertText(0, "one\rcell\rthree");
        DocContext doc = new DocContext(d.getTextDocument());
        DocumentLayoutModel layout = new DocumentLayoutModel(doc);
        assertFalse(layout.hasSpanBetween(0, doc.getLength(), 1));
        PropertyBuilder props = new PropertyBuilder();
        props.put(TableProps.awtTableCellEnd, true);
        props.setInt(TableProps.awtTableNestingLevel, 1);
        doc.getParagraphs().entryAt(4).setProps(props.build());
        assertTrue(layout.hasSpanBetween(doc.getLength(), 0, 1));
        assertFalse(layout.hasSpanBetween(0, 4, 1));
        assertFalse(layout.hasSpanBetween(0, doc.getLength(), 2));
        assertEquals(4, layout.getScanner().findBreakPosition(0, doc.getLength(), 1));
    }
}
