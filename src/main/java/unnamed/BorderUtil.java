package unnamed;

/** Styles of the lines the headers draw. */
public final class BorderUtil {
  private BorderUtil() { }

  /** The mark of hidden rows (row) or columns before index: 1 inside the selection, else 0. */
  public static int getHiddenMarkerColor(CellRange2 selection, int index, boolean row) { return hiddenSeparatorStyle(selection, index, row); }

  public static int hiddenSeparatorStyle(CellRange2 selection, int index, boolean row) {
    if (selection == null) return 0;
    return (row ? selection.containsRow(index) || selection.containsRow(index - 1) : selection.containsColumn(index) || selection.containsColumn(index - 1)) ? 1 : 0;
  }
}
