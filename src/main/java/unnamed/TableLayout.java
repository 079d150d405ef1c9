/*
 * Groups consecutive paragraph entries of a DocRange into the rows and cells of one table at a
 * given nesting level, then maps each cell onto the grid's border positions. The constructor
 * drives the steps in order. collectRows scans rows through buildRow until the next entry leaves
 * the table or changes format, and the last row's end fixes endRange. The grid then receives the
 * rows, and two passes count how many grid columns each cell spans. The first row's property
 * builder becomes the table's property set, which getPropertySet builds on demand.
 */
package unnamed;

import java.util.ArrayList;

public final class TableLayout {
    public DocRange text;
    public ParagraphTable.ParagraphEntry startRange;
    public ParagraphTable.ParagraphEntry endRange;
    public TableGrid grid;
    public ArrayList<TableRow2> rows = new ArrayList<>(64);
    PropertyBuilder propertySet;
    int tableLevel;

    public TableLayout(DocRange document, ParagraphTable.ParagraphEntry start, int lvl) {
        this.text = document;
        this.startRange = start;
        this.tableLevel = lvl;
        this.propertySet = null;
        this.grid = new TableGrid();
        // Must run first: endRange, the grid rows and both span passes all read the rows it adds,
        // and it always adds at least one row.
        collectRows(start, lvl);
        this.endRange = (this.rows.get(this.rows.size() - 1)).endRange;
        Assertions.assertNotNull("mTblGrid should not be null !", this.grid);
        Assertions.assertNotNull("mRows should not be null !", this.rows);
        this.grid.setRows(this.rows);
        computeCellSpans();
        computeGridCellSpans();
        // Replaces the null set earlier, so the table takes the first row's properties.
        this.propertySet = (this.rows.get(0)).propertySet;
    }

    /**
     * Finds the first border at or beyond the row's left edge, which is widthAt(0) times 20,
     * truncated. For example, widthAt(0)=1.5 gives 30, and borders {0,30,60} yield index 1. The
     * index is also stored as firstBorder; if every border is smaller, it equals borders.length.
     */
    private static int locateStartBorder(int[] borders, RowLayout rowLayout) {
        int idx = 0;
        Assertions.assertNotNull("pBorders should not be null!", borders);
        Assertions.assertNotNull("rowProp should not be null!", rowLayout);
        ColumnModel defTable = rowLayout.columnModel;
        Assertions.assertNotNull("defTable should not be null!", defTable);
        int startPos = (int) (defTable.widthAt(0) * 20.0f);
        while (idx < borders.length && borders[idx] < startPos) {
            idx++;
        }
        rowLayout.firstBorder = idx;
        return idx;
    }

    /**
     * Stores and returns how many borders lie after index i, where the span walk stopped; for
     * example, 5 borders with i=3 gives 1.
     */
    private static int locateEndBorder(int[] borders, RowLayout rowLayout, int i) {
        rowLayout.lastBorder = (borders.length - i) - 1;
        return rowLayout.lastBorder;
    }

    /**
     * For each row, walks the border list from the row's first border and counts, per cell, the
     * borders left of the cell's right edge (widthAt(col+1) times 20); the walk carries across
     * cells, so each border counts once. Example: borders {0,100,200,300} with widthAt 0, 5, 15
     * give cell 0 a span of 1 and cell 1 a span of 2, and lastBorder becomes 4-3-1=0.
     */
    private void computeCellSpans() {
        int firstBorder;
        Assertions.assertNotNull("mRows should not be null!", this.rows);
        int rowCount = this.rows.size();
        int[] widths = this.grid.widths;
        Assertions.assertNotNull("widths should not be null!", widths);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            TableRow2 row = this.rows.get(rowIdx);
            // The row itself is passed as the RowLayout, so firstBorder and lastBorder are stored
            // on the row.
            int maxBound = locateStartBorder(widths, row);
            ArrayList<TableCell> cells = row.cells;
            Assertions.assertNotNull("pBorders should not be null!", widths);
            Assertions.assertNotNull("cells should not be null!", cells);
            Assertions.assertNotNull("rowProp should not be null!", row);
            ColumnModel defTable = row.columnModel;
            Assertions.assertNotNull("defTable should not be null!", defTable);
            int columnCount = cells.size();
            for (int col = 0; col < columnCount; col++) {
                TableCell cell = cells.get(col);
                cell.spanCount = 0;
                float cellWidth = defTable.widthAt(col + 1) * 20.0f;
                firstBorder = (int) cellWidth;
                while (maxBound < widths.length && widths[maxBound] < firstBorder) {
                    maxBound++;
                    cell.spanCount += 1;
                }
            }
            locateEndBorder(widths, row, maxBound);
        }
    }

    /**
     * Repeats the span count against the grid layout's own border list, writing results into each
     * cell's CellLayout and the row's RowLayout. It does nothing without a grid layout and skips
     * rows without a layout. buildRow sets the row layout and every cell's layout together, in the
     * branch where property 363 is present.
     */
    private void computeGridCellSpans() {
        int lastBorder;
        Assertions.assertNotNull("mRows should not be null!", this.rows);
        GridLayout gridDefLayout = this.grid.gridLayout;
        if (gridDefLayout != null) {
            int rowCount = this.rows.size();
            for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
                TableRow2 row = this.rows.get(rowIdx);
                RowLayout rowProps = row.layout;
                if (rowProps != null) {
                    int[] gridBorders = gridDefLayout.widths;
                    int maxBound = locateStartBorder(gridBorders, rowProps);
                    ArrayList<TableCell> cells = row.cells;
                    int columnCount = cells.size();
                    for (int col = 0; col < columnCount; col++) {
                        TableCell cell = cells.get(col);
                        CellLayout cellProps = cell.layout;
                        cellProps.spanCount = 0;
                        float cellWidth = rowProps.columnModel.widthAt(col + 1) * 20.0f;
                        lastBorder = (int) cellWidth;
                        while (maxBound < gridBorders.length && gridBorders[maxBound] < lastBorder) {
                            maxBound++;
                            cellProps.spanCount++;
                        }
                    }
                    locateEndBorder(gridBorders, rowProps, maxBound);
                }
            }
        }
    }

    /**
     * True when property 223 is set and property 224, defaulting to 1, exceeds level. collectRows
     * passes level-1, so at level 2 it accepts entries whose 224 is 2 or more.
     */
    public static boolean isInnerTableRange(ParagraphTable.ParagraphEntry entry, int level) {
        PropertySet propSet = entry.getPropertySet();
        return propSet.getBoolean(223, false) && propSet.getInt(224, 1) > level;
    }

    /**
     * Adds rows one after another. It stops when the entry after a row's end is not a table entry
     * at this depth, or when the next row differs in table format from the current one; that built
     * next row is then discarded.
     */
    private void collectRows(ParagraphTable.ParagraphEntry start, int level) {
        TableRow2 row = buildRow(start, level);
        while (true) {
            this.rows.add(row);
            ParagraphTable.ParagraphEntry nextEntry = row.endRange.next();
            if (!isInnerTableRange(nextEntry, level - 1)) {
                return;
            }
            TableRow2 nextRow = buildRow(nextEntry, level);
            if (!EdgeStyleResolver.hasSameTableFormat(this.text, row.startRange.position(), row.endRange.next().position(), nextRow.startRange.position(), nextRow.endRange.next().position())) {
                break;
            }
            row = nextRow;
        }
    }

    /**
     * Splits entries into cells by markers at this level: a cell marker closes the current cell
     * and opens one at the next entry, and a row marker ends the row. Example at level 1: entries
     * A, B and R each end in character 7, and only R has property 225. This yields cells A and B;
     * the cell opened at R is removed.
     */
    private TableRow2 buildRow(ParagraphTable.ParagraphEntry start, int level) {
        TableRow2 row = new TableRow2(this, start, level);
        row.addCell(new TableCell(row, start));
        ParagraphTable.ParagraphEntry current = start;
        while (!current.atEnd()) {
            PropertySet propSet = current.getPropertySet();
            if (propSet == null) {
                propSet = PropertySet.EMPTY;
            }
            // end-of-row marker
            boolean hasBreak = false;
            // Only entries at exactly this level are tested, so markers at other levels are passed
            // over.
            if (propSet.getInt(224, 1) == level) {
                char ch = this.text.charAt(current.end() - 1);
                hasBreak = level == 1 ? ch == 7 && propSet.getBoolean(225, false) : ch == '\r' && propSet.getBoolean(225, false);
            }
            if (hasBreak) {
                // Drops the cell opened at this marker entry, so the row marker never forms a cell
                // of its own.
                row.cells.remove(row.cells.size() - 1);
                row.endRange = current;
                break;
            }
            propSet = current.getPropertySet();
            if (propSet == null) {
                propSet = PropertySet.EMPTY;
            }
            // end-of-cell marker
            hasBreak = false;
            if (propSet.getInt(224, 1) == level) {
                char ch = this.text.charAt(current.end() - 1);
                // At level 1, any character 7 not already taken as a row marker closes a cell;
                // deeper levels need '\r' plus property 226.
                hasBreak = level == 1 ? ch == 7 : ch == '\r' && propSet.getBoolean(226, false);
            }
            if (hasBreak) {
                row.cells.get(row.cells.size() - 1).endMarker = current;
                current = current.next();
                row.addCell(new TableCell(row, current));
                continue;
            }
            current = current.next();
        }
        PropertySet tableProp = row.endRange.getPropertySet();
        RevisionInfo revisionMarker = (RevisionInfo) tableProp.get(363);
        if (revisionMarker != null) {
            PropertySet partProps = revisionMarker.getPropertySet();
            // If the revision set lacks property 292 it is merged with the table set; otherwise it
            // is used alone.
            PropertySet paraProps = !partProps.contains(292) ? PropertySet.union(tableProp, partProps) : partProps;
            row.applyProperties(paraProps, tableProp, row);
            Assertions.assertNotNull("tableProp should not be null", tableProp);
            Assertions.assertNotNull("mCells should not be null", row.cells);
            row.layout = new RowLayout();
            row.layout.tableProps = tableProp;
            row.layout.columnModel = (ColumnModel) tableProp.get(306);
            row.layout.initCells(row.cells.size());
            Assertions.assertNotNull("tableProp should not be null", tableProp);
            ColumnModel columnWidths = (ColumnModel) tableProp.get(306);
            CellSpan[] inheritedCellProps = (CellSpan[]) tableProp.get(311);
            PageMargin[] margins = (PageMargin[]) tableProp.get(300);
            CellRangeOption[] colSpans = (CellRangeOption[]) tableProp.get(367);
            CellColors[] cellColors = (CellColors[]) tableProp.get(368);
            int[] topBorders = (int[]) tableProp.get(323);
            int[] bottomBorders = (int[]) tableProp.get(325);
            int[] leftBorders = (int[]) tableProp.get(324);
            int[] rightBorders = (int[]) tableProp.get(326);
            CellStyleArray tableStyles = (CellStyleArray) tableProp.get(308);
            int cellCount = row.cells.size();
            for (int i = 0; i < cellCount; i++) {
                TableCell cell = row.cells.get(i);
                CellLayout propLayout = new CellLayout();
                propLayout.index = i;
                TableRow2.initCellLayout(propLayout, columnWidths, inheritedCellProps, margins, colSpans, cellColors, topBorders, bottomBorders, leftBorders, rightBorders, tableStyles);
                cell.layout = propLayout;
            }
        } else {
            // This branch creates no RowLayout or CellLayout.
            row.applyProperties(tableProp, null, row);
        }
        row.propertySet = new PropertyBuilder(row.endRange.getPropertySet());
        return row;
    }

    /**
     * Builds from the first row's builder on each call.
     */
    public final PropertySet getPropertySet() {
        Assertions.assertNotNull("mPropertySet should not be null!", this.propertySet);
        return this.propertySet.build();
    }
}
