package unnamed;

/**
 * A table row's definition (property 306): the cell boundaries in points from the row's origin
 * (one more than the cells) and each cell's borders. Callers read the cell count and a boundary
 * under several names.
 */
public class ColumnModel {
    public static final ColumnModel EMPTY = new ColumnModel(new float[] {0f}, new CellBorders[0]);
    public static final ColumnModel DEFAULT = EMPTY;

    float[] bounds;
    CellBorders[] cells;

    public ColumnModel(float[] bounds, CellBorders[] cells) {
        this.bounds = bounds;
        this.cells = cells;
    }

    /** Boundary i in twips. */
    public int getBound(int i) {
        return NumberConverter.toTwips(bounds[i]);
    }

    /** How cell i's width is given, or null where the row has no cell i. */
    public TableDescriptor getDescriptor(int i) {
        if (i >= cells.length || cells[i] == null) {
            return null;
        }
        return new TableDescriptor(cells[i] instanceof ColumnEntry ? ((ColumnEntry) cells[i]).type : 0);
    }

    /** The number of boundaries. */
    public int getMaxCount() {
        return bounds.length;
    }

    /** Boundary i in points. */
    public float getWidth(int i) {
        return bounds[i];
    }

    public CellBorders getEntry(int i) {
        return cells[i];
    }

    public int getCellCount() {
        return cells.length;
    }

    public int getCount() {
        return cells.length;
    }

    public int count() {
        return cells.length;
    }

    public int columnCount() {
        return cells.length;
    }

    public int getColumnCount() {
        return cells.length;
    }

    public int getBoundaryCount() {
        return bounds.length;
    }

    public int getPositionCount() {
        return bounds.length;
    }

    public float getBoundary(int i) {
        return bounds[i];
    }

    public float measureAt(int i) {
        return bounds[i];
    }

    public float positionAt(int i) {
        return bounds[i];
    }

    public float widthAt(int i) {
        return bounds[i];
    }

    public CellBorders getCellBorders(int i) {
        return cells[i];
    }

    public CellBorders getBorders(int i) {
        return cells[i];
    }

    public CellBorders getRow(int i) {
        return cells[i];
    }

    public CellBorders entryAt(int i) {
        return cells[i];
    }
}
