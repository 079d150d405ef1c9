package unnamed;

/** The block an auto filter covers: its header row and columns. */
public interface FilterRange {
  int getColumnCount();

  int getFirstColumn();

  int getHeaderRow();
}
