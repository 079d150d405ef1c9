package unnamed;

/** Formatter of a table cell; its element is stepped over with the shape or text it belongs to. */
public class TableCellFormatter extends BaseFormatter {
}
