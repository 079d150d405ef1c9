/*
 * Lets a caller drag one column edge of a table. The constructor holds the document lock while it
 * finds the grabbed cell edge and computes the allowed range from minPosition to maxPosition. It
 * also gathers a FrameItem for every row that has an edge within 2 units of that position. Each
 * scroll call clamps the delta to that range and moves position. For every gathered row it then
 * moves the edge in the row's mutable column model and recomputes the widths of the columns on
 * both sides. The first effective scroll executes each row's format command and records it in the
 * text document; later scrolls re-apply the changed model to those same commands.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

/**
 * Interactively moves a column edge of the selected table. Format commands are created
 * for every row that shares the edge and are executed immediately.
 */
public final class TableFrameRows extends DocumentHolder
{
    /**
     * Set once by loadFrame, then changed only by scroll, which keeps it between minPosition and
     * maxPosition unless it already starts outside that range.
     */
    private float  position;           // position of the dragged column edge
    private float  minPosition;
    private float  maxPosition;

    // notified before the edge is moved
    ScrollListener scrollListener;

    /**
     * Holds one item per row that shares the edge; when it is empty, scroll does nothing and
     * returns 0.
     */
    ArrayList<FrameItem> frameItems = new ArrayList<FrameItem>();
    boolean        frameApplied;

    /**
     * If no table or cell is found, loadFrame returns early and frameItems stays empty.
     */
    TableFrameRows(DocRange doc, int docPos, int endPos, boolean leftEdge, int startCell)
    {
        document = doc;
        loadFrame(docPos, endPos, leftEdge, startCell);
    }

    /**
     * Updates the preferred width of a column entry from the column positions.
     * Entries of type 2 are scaled by the row's width limit instead.
     */
    public static void applyWidth(PropertySet rowProp, MutableColumnModel defTable, int index)
    {
        Check.assertNotNull("rowProp should not be null", rowProp);
        Check.assertNotNull("defTable should not be null", defTable);

        Check.checkpoint();
        ColumnEntry entry = defTable.getEntry(index);

        Check.endCheckpoint();
        if (entry != null) {
            // For type 2 entries, the width is the row limit's value times this column's share of
            // the span from the first to the last column position; a limit value of 0 leaves the
            // width unchanged.
            if (2 == entry.type) {
                BorderLimit limit = (BorderLimit) TableProps.getPropOrDefault(rowProp, 295);
                if (limit != null && 2 == limit.getType()) {
                    int value = (int) limit.getValue();
                    if (value != 0) {
                        // share of this column in the total table width
                        float colWidth =
                                (defTable.positionAt(index + 1) - defTable.positionAt(index)) /
                                        (defTable.positionAt(defTable.columnCount()) - defTable.positionAt(0));

                        entry.setWidth((int) (value * colWidth));
                    }
                }
            } else
                entry.setWidth((int) NumberUtil.toModelUnits(defTable.positionAt(index + 1) - defTable.positionAt(index)));
        }
    }

    private void applyFrameItem(FrameItem frameItem)
    {
        Check.assertNotNull("frameItem should not be null", frameItem);
        MutableColumnModel defTable = frameItem.table;
        int index = frameItem.index;
        // The edge at index lies between column index-1 and column index, so both columns change
        // width.
        defTable.setSpan(index, position);

        Check.assertNotNull("frameItem should not be null", frameItem);
        Check.assertNotNull("defTable should not be null", defTable);

        Check.checkpoint();
        PropertySet rowProp = frameItem.cellRef.getResolvedStyle();
        applyWidth(rowProp, defTable, index);
        // Edge 0 is the table's left border and has no column to its left.
        if (index > 0) {
            rowProp = frameItem.cellRef.getResolvedStyle();
            applyWidth(rowProp, defTable, index - 1);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void loadFrame(int docPos, int endPos, boolean leftEdge, int startCell)
    {
        Lock lock = getDocumentModel().getDocLock();
        try {
            LayoutBlock lBlock = document.getLayout().findTable(docPos, endPos);
            if (lBlock == null)
                return;

            LayoutNode lNode;
            CellProps cellRef;
            // A negative startCell means the cell is looked up from docPos; otherwise startCell is
            // used as the cell index within the row.
            if (startCell < 0) {
                lNode = lBlock.getNodeAt(docPos);
                cellRef = lNode.getCellList(docPos);
            } else {
                lNode = lBlock.getNodeAt(docPos);
                cellRef = lNode.getStartCell(startCell);
            }
            if (cellRef == null)
                return;

            CellProps cellRefPrev;
            int cellIndex = cellRef.getIndex();
            int iIndex;
            // iIndex is an edge index: cell k has edge k on its left and edge k+1 on its right.
            if (leftEdge)
                iIndex = cellIndex;
            else
                iIndex = cellIndex + 1;

            // Get position of left or right edge of cell
            position = leftEdge ? cellRef.getLeftEdge() : cellRef.getRightEdge();

            // The first edge of a top-level table may move left into the page's left inset, so the
            // bound is negative; in a nested table it stops at 0.
            if (iIndex == 0) {
                if (1 == lBlock.getLevel()) {
                    minPosition = -document.getTextDocument().getPageSize(docPos).getLeftInset();
                } else
                    minPosition = 0;
            } else {
                if (leftEdge)
                    cellRefPrev = lNode.getStartCell(cellIndex - 1);
                else
                    cellRefPrev = cellRef;

                // Otherwise the edge cannot cross the left edge of the cell before it plus that
                // cell's left and right insets.
                float lValue = lNode.measureAt(iIndex - 1) + cellRefPrev.getLeftInset();
                minPosition = cellRefPrev.getRightInset() + lValue;
            }
            // For the last edge, a top-level table is bounded by the page width minus the left
            // inset, and a nested table by the content width of the cell that owns it.
            if (iIndex == lNode.size()) {
                if (1 == lBlock.getLevel()) {
                    PageSize2 pageSize = document.getTextDocument().getPageSize(docPos);
                    maxPosition = pageSize.getWidth() - pageSize.getLeftInset();
                } else {
                    CellProps ownerCell = lBlock.getOwnerCell();
                    maxPosition = ownerCell.getRightEdge() - ownerCell.getLeftEdge()
                            - ownerCell.getLeftInset() - ownerCell.getRightInset();
                }

            } else {
                // For a right edge, the cell after the edge is cellIndex+1; for a left edge it is
                // cellRef itself.
                if (!leftEdge)
                    cellRef = lNode.getStartCell(cellIndex + 1);

                maxPosition = lNode.measureAt(iIndex + 1) - cellRef.getLeftInset() - cellRef.getRightInset();
            }

            // collect all rows having a column edge at the same position
            int blockCount = lBlock.size();
            // Each row has size()+1 edges, and the scan takes the first edge within 2 units of
            // position. Every matching row narrows minPosition and maxPosition by its own
            // neighbouring cells, so the edge cannot cross the insets of any row it moves.
            for (int b = 0; b < blockCount; b++) {
                lNode = lBlock.getStartNode(b);
                int height = lNode.size() + 1;
                int dex = 0;
                while (dex < height) {
                    if (Math.abs(lNode.measureAt(dex) - position) < 2)
                        break;
                    dex++;
                }
                // If dex equals height, no edge in this row matched and the row is skipped.
                if (dex != height) {
                    if (dex != 0) {
                        cellRefPrev = lNode.getStartCell(dex - 1);
                        minPosition = Math.max(minPosition, cellRefPrev.getRightInset() +
                                (lNode.measureAt(dex - 1) + cellRefPrev.getLeftInset()));
                    }
                    // The decrement makes height the last edge index; that edge has no cell after
                    // it to limit maxPosition.
                    if (--height != dex) {
                        cellRef = lNode.getStartCell(dex);
                        maxPosition = Math.min(maxPosition,
                                lNode.measureAt(dex + 1) - cellRef.getLeftInset() - cellRef.getRightInset());
                    }
                    // The item keeps the edge index, the row's cell reference, a mutable copy of
                    // the row's column model (property 306), and a format command from the old
                    // model to that copy.
                    FrameItem frameItem = new FrameItem();

                    frameItem.index = dex;
                    frameItem.cellRef = new TableCellRef(document.getContext(), lNode.getFlags());
                    ColumnModel defModel = (ColumnModel) frameItem.cellRef.getResolvedStyle()
                            .getObject(306, ColumnModel.DEFAULT);
                    frameItem.table = new MutableColumnModel(defModel);
                    frameItem.command = new FormatCommand(document, lNode.getFlags(), 306, defModel,
                            frameItem.table);
                    frameItems.add(frameItem);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Moves the column edge by delta, limited to the allowed range.
     * Returns the distance actually moved.
     */
    public final float scroll(float delta)
    {
        // With no rows to move, the edge cannot move.
        if (frameItems.size() == 0)
            return 0f;

        // Clamping example: with position 100, maxPosition 120 and delta 30, the delta becomes 20;
        // if position is already above 120, the delta becomes 0.
        if (delta > 0) {
            if (position + delta > maxPosition) {
                if (position > maxPosition)
                    delta = 0;

                else
                    delta = maxPosition - position;
            }
        } else if (delta < 0) {
            if (position + delta < minPosition) {
                if (position < minPosition)
                    delta = 0;

                else
                    delta = minPosition - position;
            }
        }

        if (0 != delta) {
            WriteLock lock = document.getDocumentModel().getWriteLock();
            try {
                // The listener receives the old and the new position before position changes.
                if (scrollListener != null)
                    scrollListener.onScroll(position, position + delta, false);

                position += delta;

                // The commands are already recorded, so applyTo pushes the updated model into them
                // and no further commands are added.
                if (frameApplied) {
                    for (int i = 0, size = frameItems.size(); i < size; i++) {
                        FrameItem frameItem = frameItems.get(i);
                        applyFrameItem(frameItem);
                        frameItem.command.applyTo(frameItem.table);
                    }

                } else {
                    for (int i = 0, size = frameItems.size(); i < size; i++) {
                        FrameItem frameItem = frameItems.get(i);
                        applyFrameItem(frameItem);
                        // With the new style enabled, revision properties are built from the row's
                        // resolved style and applied before the command runs.
                        if (TableProps.isNewStyleEnabled(document.getContext())) {
                            Check.assertNotNull("frameItem should not be null", frameItem);
                            TableProps.isNewStyleEnabled(document.getContext());
                            Check.checkpoint();
                            RevisionPropWrapper wrapper = new RevisionPropWrapper(document);
                            TableCellRef cRef = frameItem.cellRef;
                            PropertySet props = cRef.getResolvedStyle();
                            PropertySet bestProp = wrapper.createRevisionProps(props);
                            TableProps.applyChanges(document.getContext(), props, bestProp,
                                    cRef.position);

                        }
                        frameItem.command.execute();
                        getTextDocument().addCommand(frameItem.command);
                    }
                    // Later scrolls take the applyTo path above.
                    frameApplied = true;
                }
            } finally {
                lock.unlock();
            }
            // The value returned is the clamped delta, which can be smaller than the one
            // requested.
            return delta;
        }
        return 0;
    }
}
