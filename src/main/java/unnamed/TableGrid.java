package unnamed;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The column grid of a table: every column boundary of its rows, in twips, ascending (widths); and
 * the grid of the rows' tracked (old) definitions where some row has one (gridLayout, else null).
 */
public final class TableGrid {
    public int[] widths = new int[0];
    public GridLayout gridLayout;

    public void setRows(ArrayList<TableRow2> rows) {
        TreeSet<Integer> edges = new TreeSet<>();
        TreeSet<Integer> oldEdges = new TreeSet<>();
        for (TableRow2 row : rows) {
            addEdges(edges, row.columnModel);
            if (row.layout != null) {
                addEdges(oldEdges, row.layout.columnModel);
            }
        }
        widths = toArray(edges);
        gridLayout = oldEdges.isEmpty() ? null : new GridLayout(toArray(oldEdges));
    }

    private static void addEdges(TreeSet<Integer> edges, ColumnModel model) {
        if (model == null) {
            return;
        }
        for (int i = 0; i < model.getBoundaryCount(); i++) {
            edges.add((int) (model.widthAt(i) * 20.0F));
        }
    }

    private static int[] toArray(TreeSet<Integer> set) {
        int[] a = new int[set.size()];
        int i = 0;
        for (int v : set) {
            a[i++] = v;
        }
        return a;
    }
}
