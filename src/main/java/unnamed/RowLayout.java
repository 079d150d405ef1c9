package unnamed;

/**
 * A table row as its tracked (old) properties lay it out: those properties, its definition, its
 * cells, and the first grid border it starts at and how many grid borders lie right of its end.
 */
public class RowLayout {
    public PropertySet tableProps;
    public ColumnModel columnModel;
    public int firstBorder;
    public int lastBorder;
    public CellLayout[] cells;

    public void initCells(int count) {
        cells = new CellLayout[count];
    }
}
