package unnamed;

/** The column grid of a table: the x of each column edge, in twips, left to right. */
public final class GridLayout {
    public final int[] columnEdges;
    /** The same edges, as the table layout reads them. */
    public final int[] widths;

    public GridLayout(int[] columnEdges) {
        this.columnEdges = columnEdges;
        this.widths = columnEdges;
    }
}
