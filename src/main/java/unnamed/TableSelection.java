/*
 * Records a table selection: the selected cells grouped by row, the text range, a selection type
 * and a lock flag. The type must be set before isTableSelection is called.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

public final class TableSelection
{
    /**
     * Maps each row index to the set of cell indexes selected in that row.
     */
    private HashMap<Integer, HashSet<Integer>> cellsSelected;
    private boolean locked;
    private TextSelection range;
    private LayoutModeType selectionType;

    public TableSelection()
    {
        cellsSelected = new HashMap<Integer, HashSet<Integer>>();
        range = null;
        selectionType = null;
    }

    public final void setRange(TextSelection range)
    {
        DebugUtils.assertNotNull("kRange should not be null!", range);
        this.range = range;
    }

    public final HashMap<Integer, HashSet<Integer>> getCellsSelected()
    {
        DebugUtils.assertNotNull("mCellsSelected should not be null!", cellsSelected);
        return cellsSelected;
    }

    public final boolean isTableSelection()
    {
        DebugUtils.assertNotNull("mSelectionType should not be null!", selectionType);
        boolean result;
        // Only column, frame and row selections count as table selections; every other type gives
        // false.
        switch (selectionType)
        {
        case TABLECOLUMN:
        case TABLEFRAME:
        case TABLEROW:
            result = true;
            break;

        default:
            result = false;
            break;
        }
        return result;
    }

    public final boolean isLocked()
    {
        return locked;
    }

    public final TextSelection getRange()
    {
        return range;
    }

    public final void setSelectionType(LayoutModeType type)
    {
        DebugUtils.assertNotNull("type should not be null!", type);
        selectionType = type;
    }

    public final void addCell(int row, int cell)
    {
        DebugUtils.assertNotNull("mCellsSelected should not be null!", cellsSelected);
        HashSet<Integer> cells = cellsSelected.get(Integer.valueOf(row));
        // The first cell of a row creates that row's set; adding the same cell again leaves the
        // set unchanged.
        if (cells == null)
        {
            cells = new HashSet<Integer>();
        }
        cells.add(Integer.valueOf(cell));
        cellsSelected.put(Integer.valueOf(row), cells);
    }

    public final void setLocked(boolean locked)
    {
        this.locked = locked;
    }
}
