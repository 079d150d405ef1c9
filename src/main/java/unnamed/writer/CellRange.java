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

    public CellRange(DocContext document, long packedRange) {
        this.document = document;
        this.packedRange = packedRange;
        this.position = packedRange;
    }

    /** The cells [first, last] of the row are selected. */
    public void setCells(int first, int last) {
        startCell = startIndex = first;
        endCell = endIndex = last;
    }

    /** The row's properties: those of its row mark, the last character of the row. */
    public PropertySet getStyleProps() {
        return document.getParagraphs().entryAt((int) position - 1).getProperties();
    }
}
