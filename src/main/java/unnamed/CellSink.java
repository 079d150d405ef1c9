package unnamed;

/** Where a series writer puts its cells. */
public interface CellSink {
  /** Writes value into (row, col); SeriesWriter passes false for the flag in every call. */
  void writeCell(int row, int col, CellValue value, boolean flag);
}
