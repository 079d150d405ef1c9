package unnamed;

/**
 * A row that shares a dragged column edge: the edge's index in the row, the row, its definition as
 * the drag changes it, and the command that stores it (one undo step per row).
 */
public final class FrameItem {
    public int index;
    public TableCellRef cellRef;
    public MutableColumnModel table;
    public FormatCommand command;
}
