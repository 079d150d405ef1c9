package unnamed;

/** The column grid of a table: the x of each column edge, in twips, left to right. */
public final class GridLayout {
    public final int[] columnEdges;

    public GridLayout(int[] columnEdges) {
        this.columnEdges = columnEdges;
    }
}
