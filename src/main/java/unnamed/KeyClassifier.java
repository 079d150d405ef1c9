package unnamed;

/** Reads a touch's mode (HandleHost.TouchState): 0 is a plain touch no handle took yet. */
public final class KeyClassifier {
  private KeyClassifier() { }

  public static boolean isSelectionKey(int mode) { return (mode & 0x1000) == 0; }

  /** Where a touch fell on the grid: AREA_COLUMN_HEADER, AREA_ROW_HEADER, AREA_CORNER, else the cells. */
  public static final short AREA_CELLS = 0, AREA_COLUMN_HEADER = 1, AREA_ROW_HEADER = 2, AREA_CORNER = 3;

  public static boolean isColumnHeaderArea(short area) { return area == AREA_COLUMN_HEADER; }

  public static boolean isRowHeaderArea(short area) { return area == AREA_ROW_HEADER; }

  public static boolean isCornerArea(short area) { return area == AREA_CORNER; }
}
