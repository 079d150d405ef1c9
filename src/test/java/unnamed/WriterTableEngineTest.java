package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the writer engine's table and editor classes, on documents of the running model. */
@RunWith(RobolectricTestRunner.class)
public class WriterTableEngineTest {
    private static WriterDocument document(String text) {
        WriterDocument d = new WriterDocument();
        d.insertText(0, text);
        return d;
    }

    private static ColumnModel row(float... bounds) {
        CellBorders[] cells = new CellBorders[bounds.length - 1];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new ColumnEntry();
        }
        return new ColumnModel(bounds, cells);
    }

    @Test
    public void columnWidthsChangeTheRowAndUndoAsOneStep() {
        WriterDocument d = document("a\tb\rafter");
        DocContext doc = new DocContext(d.getTextDocument());
        ColumnModel before = row(0, 100, 200);
        ParagraphTable.ParagraphEntry rowEntry = doc.getParagraphs().entryAt(0);
        rowEntry.setProperties(PropertySet.single(306, before));
        d.clearHistory();

        unnamed.writer.CellRange range = new unnamed.writer.CellRange(doc, PackedRange.pack(0, rowEntry.getEnd()));
        ColumnModel after = row(0, 140, 200);
        TableProps.applyColumnWidths(doc, range, before, after);
        assertSame(after, doc.getParagraphs().entryAt(0).getProperties().get(306));
        assertFalse(doc.getParagraphs().entryAt(4).getProperties().contains(306));
        assertSame(after, TableRowUtil.getDefTable(range.getStyleProps()));

        assertTrue(d.undo());
        assertSame(before, doc.getParagraphs().entryAt(0).getProperties().get(306));
        assertFalse(d.canUndo());
    }

    @Test
    public void cellMarginsGiveTheHorizontalBorderWidthOfEachCell() {
        WriterDocument d = document("x");
        DocContext doc = new DocContext(d.getTextDocument());
        PropertyBuilder props = new PropertyBuilder();
        props.put(301, new PageMargin[] {new PageMargin(0, 3, 2, 3.6F)}); // every cell's left
        props.put(300, new PageMargin[] {new PageMargin(1, 2, 8, 9.0F)}); // cell 1's right
        RowHeightCalculator calc = new RowHeightCalculator(doc, props.build());
        assertEquals(3.6F + 5.4F, calc.getHorizontalBorderWidth(0), 1e-4F);
        assertEquals(3.6F + 9.0F, calc.getHorizontalBorderWidth(1), 1e-4F);
        assertEquals(10.8F, new RowHeightCalculator(doc, PropertySet.EMPTY).getHorizontalBorderWidth(0), 1e-4F);
    }

    @Test
    public void aDraggedEdgeGivesBothColumnsTheirWidthInTwips() {
        MutableColumnModel model = new MutableColumnModel(row(0, 100, 250));
        model.setSpan(1, 120);
        TableFrameRows.applyWidth(PropertySet.EMPTY, model, 0);
        TableFrameRows.applyWidth(PropertySet.EMPTY, model, 1);
        assertEquals(2400, model.getEntry(0).width);
        assertEquals(2600, model.getEntry(1).width);
        // a column sized in fiftieths of a percent keeps its share of the table's preferred width
        model.getEntry(1).type = 2;
        TableFrameRows.applyWidth(PropertySet.single(295, new BorderLimit(2, 4000)), model, 1);
        assertEquals(2080, model.getEntry(1).width);
    }

    @Test
    public void trackedRemovalMarksOthersTextDeletedAsAnUndoStep() {
        WriterDocument d = document("abc def");
        DocContext doc = new DocContext(d.getTextDocument());
        doc.getCharRuns().setProperties(0, 3, PropertySet.single(2, 0));
        d.clearHistory();
        d.getTextDocument().setTracking(true);
        BaseEditor direct = new RunPropertyEditor(new EditorContext(doc, null, false));
        BaseEditor tracked = new RevisionTrackingEditor(new EditorContext(doc, direct, false));

        assertEquals(0, tracked.removeRange(0, 3));
        assertEquals("abc def\r", d.getModel().getText());
        assertTrue(doc.getCharRuns().getProperties(1).contains(45));
        assertFalse(doc.getCharRuns().getProperties(4).contains(45));

        assertTrue(d.undo());
        assertFalse(doc.getCharRuns().getProperties(1).contains(45));
    }

    @Test
    public void savedMergedCellsAreLaidOutAgainAndMatchOnlyWhileInPlace() {
        WriterDocument d = document("one two three");
        DocContext doc = new DocContext(d.getTextDocument());
        Doc pass = new Doc();
        DocumentViewState view = new DocumentViewState(pass, new RowInfo2());
        view.range = doc;
        view.endCp = doc.getLength();
        view.pos.setCp(0);
        MergedCell first = new MergedCell(pass, view.rowInfo);
        first.range = doc;
        first.endCp = view.endCp;
        first.pos.setCp(4);
        MergedCell second = new MergedCell(pass, view.rowInfo);
        second.range = doc;
        second.endCp = view.endCp;
        second.pos.setCp(8);
        second.pos.offset = 2;
        second.firstMergeCell = first;
        view.children.add(first);
        view.children.add(second);

        CellEnv saved = new CellEnv();
        MergeCellUtil.saveEnv(view, saved);
        assertTrue(MergeCellUtil.canMerge(view, saved));

        view.children.clear();
        MergeCellUtil.applyCellEnv(view, saved);
        ObjectList.Cursor<MergedCell> cells = view.children.cursor();
        MergedCell a = cells.next();
        MergedCell b = cells.next();
        assertTrue(cells.atEnd());
        assertEquals(4, a.pos.cp);
        assertEquals(8, b.pos.cp);
        assertEquals(2, b.pos.offset);
        assertEquals(4, b.firstMergeCell.pos.cp);
        assertTrue(MergeCellUtil.canMerge(view, saved));

        b.pos.setCp(9); // the text moved: the saved layout no longer fits
        assertFalse(MergeCellUtil.canMerge(view, saved));
    }
}
