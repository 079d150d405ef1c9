package unnamed;

/**
 * Translating grid column layout to the w:tblGrid element.
 */
public final class TableGridWriter {

    /**
     * Writes one w:gridCol element per column.
     * 
     * @param w XML writer
     * @param gridLayout grid layout with the column edges
     */
    public static void writeGridColumns(XmlWriter2 w, GridLayout gridLayout) {
        int[] lines = gridLayout.columnEdges;

        // Each width is the gap between adjacent edges, so n edges give n-1 columns. Edges {0,
        // 1000, 2500} give widths 1000 and 1500.
        for (int i = 1; i < lines.length; ++i) {
            w.writeEmptyElement("w:gridCol", "w:w", Integer.toString(lines[i] - lines[i - 1]));
        }
    }

}
