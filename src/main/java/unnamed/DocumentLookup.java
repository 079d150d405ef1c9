package unnamed;

import unnamed.writer.Paragraph;

/**
 * Utility class with functions for obtaining specific document element types
 * given offsets.
 */
public final class DocumentLookup {

    /**
     * Package-private constructor. All members are static.
     */
    DocumentLookup() {
    }

    /**
     * Check if a specific position lies within a table.
     *
     * @param doc
     * @param position
     * @return True if position lies within a table
     */
    public static boolean isInTable(DocRange doc, int position) {
        CharRunTable.CharRunIterator run = doc.getCharRunContext().findRun(position);
        return doc.getTableRanges().contains(run);
    }

    /**
     * Obtain the cell paragraph at a specific document position.
     *
     * @param doc      The DocRange for which the tablemap should be searched
     * @param position The document position
     * @return The cell paragraph, or null if not found
     */
    public static Paragraph getCellAt(DocRange doc, int position) {
        // Returns null when no table cell covers the position.
        TableMap.CellEntry cell = doc.getTableMap().findCellAt(position);
        return cell != null ? doc.getParagraphMap().get(cell.getId()) : null;
    }

    public static Paragraph getCell(DocRange doc, TableMap.CellEntry cell) {
        return ((cell == null) || (doc == null)) ? null :
                doc.getParagraphMap().get(cell.getId());
    }

    /**
     * Returns -1 for a null doc, a doc without a table map, a null cell, or a paragraph that is
     * not in any cell.
     */
    public static int getCellIndex(DocRange doc, Paragraph cell) {

        if ((doc == null)
                || (doc.getTableMap() == null)
                || (cell == null)) {
            return -1;
        }

        TableMap.CellEntry cellentry = doc.getTableMap().findCellOf(cell.getIndex());
        return (cellentry != null) ? cellentry.position() : -1;
    }
}
