package unnamed;

/** The cell properties a table of the document service hands out (TableBase.getCellProps). */
public interface TableCellProps {
}
