package unnamed;

import java.util.ArrayList;

/** Whole table rows selected: each row by its text and its row paragraph. */
public final class RowSelection implements unnamed.writer.Selection {
    final DocContext document;
    final ArrayList<TableCellRef> rows;

    public RowSelection(DocContext document, ArrayList<TableCellRef> rows) {
        this.document = document;
        this.rows = new ArrayList<TableCellRef>(rows);
    }
}
