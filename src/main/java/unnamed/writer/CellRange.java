package unnamed.writer;

import unnamed.DocContext;
import unnamed.PropertySet;

/**
 * One row of a table selection: the row's text (packedRange and position: start in the high, end
 * in the low 32 bits, the row's mark last) and the cells selected in it (startCell to endCell,
 * also read as startIndex/endIndex; -1 when none). The spreadsheet's CellRange holds the name in
 * unnamed; the writer files that use this one import it.
 */
public class CellRange {
    public final DocContext document;
    public long packedRange;
    public long position;
    public int startCell = -1;
    public int endCell = -1;
    public int startIndex = -1;
    public int endIndex = -1;
    /** The selected cells as the range editors (RangeEditor) read them; kept by setCells. */
    public int firstIndex = -1;
    public int lastIndex = -1;
    /** The row mark's text position (RangeEditor keeps it with packedRange). */
    public int textPos;
    /** The text of the selected cells, packed as packedRange. */
    public long span;
    /** The row's cells' text, packed (a whole-row selection). */
    public long columns;

    public CellRange(DocContext document, long packedRange) {
        this.document = document;
        this.packedRange = packedRange;
        this.position = packedRange;
    }

    /** A row whose place is found later (refreshed by its editor), or a copy of source. */
    public CellRange(DocContext document, CellRange source) {
        this(document, source != null ? source.packedRange : 0L);
        if (source != null) {
            setCells(source.firstIndex, source.lastIndex);
        }
    }

    /** The cells [first, last] of the row are selected. */
    public void setCells(int first, int last) {
        startCell = startIndex = firstIndex = first;
        endCell = endIndex = lastIndex = last;
    }

    /** The row's properties, read from its mark at packedRange. */
    public PropertySet getProps() {
        return document.getParagraphs().entryAt((int) packedRange - 1).getProperties();
    }

    public PropertySet getStyle() {
        return getStyleProps();
    }

    /** The row's properties without the record (363) of a tracked change of its format. */
    public PropertySet getCopy() {
        unnamed.PropertyBuilder builder = new unnamed.PropertyBuilder(getProps());
        builder.remove(363);
        return builder.build();
    }

    /** The row's properties: those of its row mark, the last character of the row. */
    public PropertySet getStyleProps() {
        return document.getParagraphs().entryAt((int) position - 1).getProperties();
    }
}
