package unnamed;

/**
 * The sheet a series is written to, as far as the writer needs it; 002's print pages read the
 * open workbook's active sheet through it too (its selection, cursor and print ranges).
 */
public interface SeriesContext {
  Factory getFactory();

  /** The cell where typing goes. */
  interface Cursor {
    int getRow();

    int getCol();
  }

  default Workbook getDocument() { return CellInserter.active().getBook(); }

  default CellRange getSelection() { return CellInserter.active().getSelectedRange(); }

  default Cursor getCursor() {
    final SheetSelection s = CellInserter.active().getSelection();
    return new Cursor() {
      public int getRow() { return s.getActiveRow(); }

      public int getCol() { return s.getActiveColumn(); }
    };
  }

  default void setSelection(CellRange range, int row, int column) { CellInserter.active().select(range, row, column); }

  /** The active sheet's print ranges. */
  default void collectRanges(java.util.List<CellRange> out) { CellInserter.active().getPrintAreas(out); }

  default void setPrintRanges(java.util.List<CellRange> ranges) { CellInserter.active().setPrintAreas(ranges); }

  /** Turns numbers into the value ids cells hold. */
  interface Factory {
    int toCellId(double number);
  }
}
