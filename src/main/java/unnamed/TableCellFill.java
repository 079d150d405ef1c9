package unnamed;

public class TableCellFill {
}
