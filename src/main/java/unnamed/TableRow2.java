package unnamed;

import java.util.ArrayList;

/**
 * A row of a laid-out table (TableLayout): its first and its row-end paragraph, its cells, its
 * definition and properties, and its layout from tracked (old) properties when it has them. As a
 * RowLayout it is the row as it stands (its definition and where it lies on the table's grid).
 */
public class TableRow2 extends RowLayout {
    public final TableLayout table;
    public final int level;
    public ParagraphTable.ParagraphEntry startRange;
    public ParagraphTable.ParagraphEntry endRange;
    public final ArrayList<TableCell> cells = new ArrayList<>();
    /** The cells, as the HTML export reads them. */
    public final ArrayList<TableCell> cellInfos = cells;
    public PropertySet props = PropertySet.EMPTY;
    public PropertyBuilder propertySet;
    public RowLayout layout;

    public TableRow2(TableLayout table, ParagraphTable.ParagraphEntry start, int level) {
        this.columnModel = ColumnModel.EMPTY;
        this.table = table;
        this.startRange = start;
        this.level = level;
    }

    public void addCell(TableCell cell) {
        cells.add(cell);
    }

    /**
     * The row takes props (with the row's tracked change applied, when it has one; tableProps are
     * then its properties as stored): its definition gives each cell its edges.
     */
    public void applyProperties(PropertySet props, PropertySet tableProps, TableRow2 row) {
        row.props = props;
        ColumnModel model = (ColumnModel) props.get(306);
        row.columnModel = model != null ? model : ColumnModel.EMPTY;
        for (int i = 0; i < row.cells.size(); i++) {
            TableCell cell = row.cells.get(i);
            if (i + 1 < row.columnModel.getBoundaryCount()) {
                cell.left = row.columnModel.widthAt(i);
                cell.right = row.columnModel.widthAt(i + 1);
                cell.borders = row.columnModel.getCellBorders(i);
            }
        }
    }

    /**
     * Lays out cell layout.index from a row's properties: its edges (306), the border spans over
     * it (311), its margins (300, by the cells they cover) and its shading (308).
     */
    public static void initCellLayout(CellLayout layout, ColumnModel columnWidths, CellSpan[] spans,
            PageMargin[] margins, CellRangeOption[] options, CellColors[] colors, int[] topColors,
            int[] bottomColors, int[] leftColors, int[] rightColors, CellStyleArray styles) {
        int i = layout.index;
        if (columnWidths != null && i + 1 < columnWidths.getBoundaryCount()) {
            layout.left = columnWidths.widthAt(i);
            layout.right = columnWidths.widthAt(i + 1);
        }
        if (spans != null) {
            for (CellSpan span : spans) {
                if (i >= span.first && i < span.last) {
                    for (int side = 0; side < 6; side++) {
                        if ((span.flags & (1 << side)) != 0) {
                            layout.borders[side] = span.border;
                        }
                    }
                }
            }
        }
        if (margins != null) {
            for (PageMargin m : margins) {
                if (m != null && i >= m.getFirst() && i < m.getEnd()) {
                    float v = m.getMargin().getValue();
                    int sides = m.getSides();
                    if ((sides & 1) != 0) layout.margins[0] = v;
                    if ((sides & 2) != 0) layout.margins[1] = v;
                    if ((sides & 4) != 0) layout.margins[2] = v;
                    if ((sides & 8) != 0) layout.margins[3] = v;
                }
            }
        }
        if (styles != null) {
            layout.shading = styles.get(i);
        }
    }
}
