package unnamed;

import unnamed.writer.CellRange;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import unnamed.writer.Selection;

/**
 * Selection of whole table rows; removes, inserts and shades the selected rows.
 */
public final class TableRowGroup extends RangeEditor
{
    boolean shadingApplied;

    private TableCellRef          prevRow;
    private TableCellRef          nextRow;

    ArrayList<TableCellRef>   rowKeys    = new ArrayList<TableCellRef>();
    ArrayList<FormatCommand>  pendingShadingCommands = new ArrayList<FormatCommand>();

    TableRowGroup(DocRange doc, int start, int limit)
    {
        document = doc.getContext();
        loadRows(start, limit);
    }

    private static ColumnModel resetCellShading(ColumnModel column)
    {
        MutableColumnModel mutableTable = new MutableColumnModel(column);
        ColumnEntry entry;
        for (int i = 0, size = mutableTable.columnCount(); i < size; i++) {
            entry = mutableTable.getEntry(i);
            if (entry != null) {
                // reset the entry to its default border
                entry.setBorder(entry.defaultBorder);

            }
        }
        return mutableTable;
    }

    private int removeRowsFromTable()
    {
        RowRemover remover = new RowRemover(document);
        if (nextRow != null)
            remover.addNode(getLayoutBlock().getNodeAt((int) (nextRow.position >>> 32)));
        if (prevRow != null)
            remover.setPreviousKey(prevRow.styleIndex);
        else
            remover.clearPrevious();
        int startPos = (int) (rowKeys.get(0).position >>> 32);
        int endPos = (int) rowKeys.get(rowKeys.size() - 1).position;
        return document.selectRange(startPos, endPos).deleteAndCollapse();
    }

    static CellStyleArray buildCellStyles(CellStyle def, int size)
    {
        MutableStyleArray styleArray = new MutableStyleArray(size);
        CellStyleFiller.fill(def, 0, size, styleArray);
        return styleArray;
    }

    private boolean loadRows(int from, int until)
    {
        if (from > until)
            return false;
        rowKeys.clear();
        Lock lock = getDocumentModel().getDocLock();
        boolean found = false;
        try {
            LayoutBlock layoutBlock = document.getLayout().findTable(from, until);
            prevRow = nextRow = null;
            if (layoutBlock != null) {
                LayoutNode layoutNode = layoutBlock.getNodeAt(from);
                int index = layoutNode.getIndex();
                if (index != 0) {
                    LayoutNode prevNode = layoutBlock.getStartNode(index - 1);
                    prevRow = new TableCellRef(document, prevNode.getFlags());
                }
                rowKeys.add(new TableCellRef(document, layoutNode.getFlags()));
                // create selected rows and cells
                int i = index + 1;
                int size = layoutBlock.size();
                for (; i < size; i++) {
                    layoutNode = layoutBlock.getStartNode(i);
                    long value = layoutNode.getFlags();
                    if ((int) (value >>> 32) >= until)
                        break;
                    rowKeys.add(new TableCellRef(document, value));
                }

                if (i < size)
                    nextRow = new TableCellRef(document, layoutNode.getFlags());
                found = true;
            }
            cellRanges.clear();
            for (int r = 0, height = rowKeys.size(); r < height; r++) {
                TableCellRef cellRef = rowKeys.get(r);
                LayoutNode layoutNode = layoutBlock.getNodeAt((int) (cellRef.position >>> 32));
                CellRange cellRange = new CellRange(document, cellRef.position);
                cellRange.setCells(0, layoutNode.size() - 1);
                cellRange.columns = PackedRange.pack(layoutNode.getStartOffset(), layoutNode.getEndOffset() - 1);
                cellRanges.add(cellRange);
            }
        } finally {
            lock.unlock();
        }
        return found;
    }

    /**
     * Creates a row selection for the given range.
     * Returns null if there are no rows to select
     */
    public static TableRowGroup create(DocRange doc, int startPos, int endPos)
    {
        TableRowGroup selection = new TableRowGroup(doc, startPos, endPos);
        return selection.rowKeys.size() == 0 ? null : selection;

    }

    @Override
    public final int handleKey(TextSelection.EditKind cmd)
    {
        return cmd == TextSelection.EditKind.backspace_key ? removeRows() : super.handleKey(cmd);
    }

    // Checks the cell rules of the first and last selected rows
    @Override
    public final boolean canRemoveRows(LayoutBlock block)
    {
        CellRange cellRange = cellRanges.get(0);
        LayoutNode layoutNode = block.getNodeAt((int) cellRange.position - 1);
        CellProps cell = layoutNode.getStartCell(0);
        while (cell != null) {
            if (cell.hasTopRule() && !cell.hasBottomRule())
                return false;
            cell = cell.getNextCell();
        }
        cellRange = cellRanges.get(cellRanges.size() - 1);
        layoutNode = block.getNodeAt((int) cellRange.position - 1);
        cell = layoutNode.getStartCell(0);
        while (cell != null) {
            if (cell.hasTopRule() && !cell.hasLastRowRule())
                return false;

            cell = cell.getNextCell();
        }
        return true;
    }

    /**
     * Applies the given cell style as shading to all cells of the selected rows.
     */
    public final void applyShading(CellStyle style)
    {
        if (rowKeys.size() == 0)
            return;
        getTextDocument().begin();
        long startPos = rowKeys.get(0).position;
        LayoutBlock lBlock = document.getLayout().findTable((int) (startPos >>> 32), (int) startPos);
        String message = "set row shd";
        for (int i = 0, rLength = rowKeys.size(); i < rLength; i++) {
            TableCellRef cellRef = rowKeys.get(i);
            PropertySet pSet = cellRef.getEffectiveStyle();
            CellStyleArray cellStyle = (CellStyleArray) pSet.getObject(308, null);
            // create new cellstyle
            CellStyleArray bStyleArray = buildCellStyles(style, lBlock.getNodeAt((int) (cellRef.position >>> 32)).size());
            if (TableProps.isNewStyleEnabled(document)) {
                RevisionPropWrapper wrapper = new RevisionPropWrapper(document);
                PropertySet props = cellRef.getResolvedStyle();
                PropertySet bestProp = wrapper.createRevisionProps(props);
                PropertyBuilder builder = new PropertyBuilder(bestProp);
                if (!bestProp.contains(306)) {
                    builder.set(306, cellRef.getResolvedStyle().get(306));
                    bestProp = builder.build();
                }

                TableProps.replaceProps(document, props, bestProp,
                        cellRef.position);
                RevisionInfo revisionInfo = (RevisionInfo) bestProp.get(363);
                PropertySet revProps = revisionInfo.getStyle();
                TableProps.createPropCommand(document, cellRef.position, 308,
                        revProps.get(308), bStyleArray);
            } else {
                FormatCommand cellCommand = new FormatCommand(document, cellRef.position,
                        308, cellStyle, bStyleArray);
                cellCommand.silent = true;
                cellCommand.execute();
                getTextDocument().addCommand(cellCommand);
            }
        }
        getTextDocument().commit(message);
    }

    @Override
    public final Selection createSelection()
    {
        return new RowSelection(document, rowKeys);
    }

    /**
     * Deletes the selected table rows.
     * Rows that contain revisions are deleted while the property store is in edit mode.
     */
    public final int removeRows()
    {
        TextDocument textDoc = getTextDocument();
        textDoc.begin();
        int newCursorPos = 0;
        try {
            if (!textDoc.canEdit() || !document.getPropStore().isEditable() || document.getType() == 3) {
                newCursorPos = removeRowsFromTable();
            } else {
                LayoutBlock layoutBlock = getLayoutBlock();
                if (!canRemoveRows(layoutBlock)) {
                    document.getPropStore().beginEdit();
                    newCursorPos = removeRowsFromTable();
                    document.getPropStore().endEdit();
                } else {
                    RevisionHelper session = getRevisionSession();
                    RowRemover remover = new RowRemover(document);
                    if (nextRow != null)
                        remover.addNode(layoutBlock.getNodeAt((int) (nextRow.position >>> 32)));

                    for (int i = rowKeys.size() - 1; i >= 0; i--) {
                        TableCellRef ref = rowKeys.get(i);
                        int startPos = (int) (ref.position >>> 32);
                        int endPos = (int) ref.position;
                        if (session.hasRevisionInRange(startPos, endPos)) {
                            document.getPropStore().beginEdit();
                            newCursorPos += document.getPropStore().deleteTextRange(startPos, endPos);
                            document.getPropStore().endEdit();

                        } else {
                            document.getPropStore().deleteTextRange(startPos, endPos);
                            remover.addKey(ref.styleIndex);
                        }
                    }
                    if (prevRow != null)
                        remover.setPreviousKey(prevRow.styleIndex);
                    else
                        remover.clearPrevious();
                }
            }
        } finally {
            textDoc.commit("remove row");
        }

        return newCursorPos;
    }

    /**
     * Sets new background shading to selected rows.
     * Negative values are set to 0; returns the applied shading value.
     */
    public final float setShading(float shading)
    {
        if (rowKeys.size() <= 0)
            return 0;

        WriteLock lock = document.getDocumentModel().getWriteLock();
        if (shading < 0)
            shading = 0;

        try {
            if (TableProps.isNewStyleEnabled(document)) {
                if (shadingApplied) {
                    for (int i = 0, size = pendingShadingCommands.size(); i < size; i++) {
                        FormatCommand command = pendingShadingCommands.get(i);
                        command.applyTo(shading);
                    }

                } else {
                    RevisionPropWrapper wrapper = new RevisionPropWrapper(document);
                    for (int i = 0, rLength = rowKeys.size(); i < rLength; i++) {
                        TableCellRef cellRef = rowKeys.get(i);
                        PropertySet pSet = cellRef.getResolvedStyle();
                        PropertySet bestProp = wrapper.createRevisionProps(pSet);
                        TableProps.replaceProps(document, pSet, bestProp,
                                cellRef.position);

                        RevisionInfo revisionInfo = (RevisionInfo) bestProp.get(363);
                        PropertySet revProps = revisionInfo.getStyle();
                        FormatCommand command = TableProps.createPropCommand(document, cellRef.position,
                                305, revProps.get(305), Float.valueOf(shading));
                        pendingShadingCommands.add(command);
                    }
                    shadingApplied = true;
                }
            } else {
                if (shadingApplied) {
                    getTextDocument().setShadingValue(shading);
                } else {
                    for (int i = 0, rLength = rowKeys.size(); i < rLength; i++) {
                        TableCellRef cellRef = rowKeys.get(i);
                        PropertySet pSet = cellRef.getEffectiveStyle();
                        float cshading = pSet.getFloat(305, 0f);

                        if (cshading != shading) {
                            TableProps.createPropCommand(document, cellRef.position,
                                    305, Float.valueOf(cshading), Float.valueOf(shading));

                            shadingApplied = true;
                        }
                    }

                }
            }
        } finally {
            lock.unlock();
        }

        return shading >= 0 ? shading : 0;
    }

    /**
     * Inserts count rows after the last or before the first selected row.
     * The new rows copy the cell and row properties of that row.
     */
    public final void insertRows(boolean after, int count)
    {
        if (count <= 0)
            return;
        getTextDocument().begin();
        TableCellRef cellRef;
        int offset;
        if (after) {
            cellRef = rowKeys.get(rowKeys.size() - 1);
            offset = (int) cellRef.position;
        } else {
            cellRef = rowKeys.get(0);
            offset = (int) (cellRef.position >>> 32);
        }
        // find actual node
        int sPosition = (int) cellRef.position - 1;
        LayoutBlock lBlock = this.document.getLayout().findTable(sPosition, sPosition);
        LayoutNode lNode = lBlock.getNodeAt(sPosition);
        int cNode = lNode.size();
        PropertySet[] props = new PropertySet[cNode];
        PropertySet[] cellprop = new PropertySet[cNode];
        PropertySet cProp;
        int level = lNode.getOwningBlock().getLevel();
        ParagraphTable pTable = this.document.getParagraphs();
        CharRunTable cTable = this.document.getCharRuns();
        for (int i = lNode.size() - 1; i >= 0; i--) {
            sPosition = lNode.getStartCell(i).getStartOffset();
            cProp = pTable.getParagraph(sPosition).getStyle();
            props[i] = TableProps.buildCellProps(this.document, level, cProp, false);

            cProp = cTable.getCharRun(sPosition).getStyle();
            cellprop[i] = TableProps.cleanTableProps(cProp);

        }
        level = lBlock.getLevel();
        cProp = cellRef.getEffectiveStyle();
        ColumnModel defColumns = (ColumnModel) cProp.get(306);
        PropertyBuilder rBuilder = new PropertyBuilder();
        rBuilder.copyFrom(cProp);
        MutableColumnModel table = new MutableColumnModel(defColumns);
        if (after) {
            ColumnModel nextModel = nextRow == null ? null : (ColumnModel) nextRow.getEffectiveStyle().get(306);
            CellBorders cells;
            for (int i = 0, size = defColumns.columnCount(); i < size; i++) {
                cells = defColumns.getBorders(i);
                if (3 == cells.kind)
                    table.getEntry(i).setFlag(1);

                else if (1 == cells.kind && EdgeStyleResolver.findIndexAt(table, i, nextModel) == null)
                    table.getEntry(i).setFlag(0);
            }
        } else {
            ColumnEntry entry;
            CellBorders cells;
            for (int i = 0, size = defColumns.columnCount(); i < size; i++) {
                cells = defColumns.getBorders(i);
                if (3 == cells.kind) {
                    entry = table.getEntry(i);
                    entry.setFlag(0);
                }
            }

        }
        rBuilder.set(306, table);
        cProp = rBuilder.build();
        // row properties used for all but the last inserted row
        PropertySet insertProp = cProp;

        if (offset == lBlock.getEndOffset()) {
            CellRange range = cellRanges.get(cellRanges.size() - 1);
            PropertySet rProp = range.getStyle();
            // check whether start and end borders of the last row match
            defColumns = (ColumnModel) rProp.get(306);
            final int[] cTenths = (int[]) rProp.get(323);
            final int[] bgTenths = (int[]) rProp.get(325);
            BorderSpec left, right;
            CellBorders border;
            boolean mismatched = false;
            int dex = 0, size = defColumns.columnCount();
            while (dex < size) {
                border = defColumns.getBorders(dex);
                if (border != null) {
                    left = border.startBorder;
                    right = border.endBorder;
                    if (!EdgeStyleResolver.isVisible(left)) {
                        if (!EdgeStyleResolver.isVisible(right))
                            dex++;

                        else {
                            mismatched = true; // no start border...
                            break;
                        }

                    } else if (!EdgeStyleResolver.isVisible(right)) {
                        mismatched = true; // no end border...
                        break;

                    } else if (EdgeStyleResolver.applyColor(left, dex, cTenths).equals(
                            EdgeStyleResolver.applyColor(right, dex, bgTenths)))
                        dex++;

                    else {
                        mismatched = true; // mismatched color
                        break;
                    }
                } else
                    dex++;
            }
            if (mismatched) {
                // reset the cell shading of the last row
                defColumns = (ColumnModel) rProp.get(306);
                ColumnModel cellStyle = resetCellShading(defColumns);

                TableProps.applyColumnChange(this.document, range, defColumns, cellStyle);
                FormatAdapter adapter = new FormatAdapter(rProp);
                adapter.prepare();
                adapter.apply(range);
                if (count > 1) {
                    rProp = cProp;
                    PropertyBuilder builder = new PropertyBuilder(rProp);
                    defColumns = (ColumnModel) rProp.get(306);
                    cellStyle = resetCellShading(defColumns);
                    builder.set(306, cellStyle);
                    rProp = builder.buildFresh();
                    adapter = new FormatAdapter(rProp);
                    adapter.prepare();
                    adapter.applyBuilder(builder);
                    insertProp = builder.build();
                }
            }
        }
        for (int i = 0; i < count; i++) {
            int index = 0;
            int cellOffset = offset;
            while (index < cNode) {
                TableProps.replaceCellProps(this.document, cellOffset, cellprop[index], props[index]);
                index++;
                cellOffset++;
            }
            offset = cellOffset + 1;
            // row end marker with the new row style applied
            TableProps.insertRowMarker(this.document, cellOffset, 1 == level ? '\u0007' : '\r',
                    i != count - 1 ? insertProp : cProp);
        }
        getTextDocument().commit("insert row");
    }
}
