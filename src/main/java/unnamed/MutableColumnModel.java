package unnamed;

/** A copy of a row definition whose boundaries and cells are edited, then stored back as property 306. */
public class MutableColumnModel extends ColumnModel {

    public MutableColumnModel() {
        super(new float[] {0f}, new CellBorders[0]);
    }

    public MutableColumnModel(ColumnModel model) {
        super(model.bounds.clone(), new CellBorders[model.cells.length]);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = model.cells[i] == null ? null : new ColumnEntry(model.cells[i]);
        }
    }

    /** Sizes the row to count cells. */
    public void setFirst(int count) {
        cells = java.util.Arrays.copyOf(cells, count);
    }

    /** Sizes the row to count boundaries. */
    public void setLast(int count) {
        bounds = java.util.Arrays.copyOf(bounds, count);
    }

    public float getEdge(int i) {
        return bounds[i];
    }

    public void setEdge(int i, float position) {
        bounds[i] = position;
    }

    /** Moves boundary i to position. */
    public void setSpan(int i, float position) {
        bounds[i] = position;
    }

    public ColumnEntry getEntry(int i) {
        return (ColumnEntry) cells[i];
    }

    /** Cell i, or null outside the row. */
    public ColumnEntry mutableEntryAt(int i) {
        return i >= 0 && i < cells.length ? (ColumnEntry) cells[i] : null;
    }

    /** Sizes the row to count cells (as setFirst). */
    public void setStartIndex(int count) {
        setFirst(count);
    }

    /** Sizes the row to count boundaries (as setLast). */
    public void setEndIndex(int count) {
        setLast(count);
    }

    public void setPosition(int i, float position) {
        setEdge(i, position);
    }

    /** Puts entry at cell i, growing the row (and its boundaries, repeating the last) as needed. */
    public void setEntry(int i, ColumnEntry entry) {
        if (i >= cells.length) {
            cells = java.util.Arrays.copyOf(cells, i + 1);
            int n = bounds.length;
            bounds = java.util.Arrays.copyOf(bounds, i + 2);
            for (int k = n; k < bounds.length; k++) {
                bounds[k] = bounds[n - 1];
            }
        }
        cells[i] = entry;
    }

    public ColumnModel toColumnModel() {
        return new ColumnModel(bounds.clone(), cells.clone());
    }
}
