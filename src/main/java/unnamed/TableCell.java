package unnamed;

/** The cells of a table row in the layout tree (a LayoutNode's nested blocks). */
public class TableCell extends CellProps {
}
