/*
 * Holds one open table row: level, cell count, whether the last cell ended, a parent link and
 * cached properties. RowStack pools instances, and cellState is created once per instance here.
 * getTableDef reads property 306 from rowProps, giving null when rowProps is unset.
 */
package unnamed;

final class TableRow
{
    public boolean hasPending;
    public int level;
    public int cellCount;
    public boolean cellEnded;
    public TableRow parent;
    public boolean hasChild;
    public CellState cellState;
    public PropertySet props;
    public int position;
    /**
     * This is the end position of the last child popped; push compares it with the next child's
     * start.
     */
    public int lastPosition;
    public PropertySet rowProps;
    public RowCache pendingCells;

    TableRow(ParseContext2 context)
    {
        this.cellState = new CellState(context);
    }

    public final ColumnModel getTableDef()
    {
        if (this.rowProps != null) {
            return (ColumnModel) TableProps.getPropOrDefault(this.rowProps, 306);
        }
        return null;
    }

    @Override
    public final String toString()
    {
        return "RowInfo [mLevel=" + this.level + ", mCellCount=" + this.cellCount + ", mCellEnded=" + this.cellEnded + "]";
    }
}
