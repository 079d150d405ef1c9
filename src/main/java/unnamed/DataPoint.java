package unnamed;

/**
 * One point of a series. A series being filled uses its date, and its value when the row already
 * holds one (present); a chart series uses the sheet cell its value is read from.
 */
public class DataPoint {
  public double date;
  public double value;
  public boolean present;
  private int row, column;

  public DataPoint() { }

  public DataPoint(int row, int column) {
    this.row = row;
    this.column = column;
  }

  public int getRow() { return row; }

  public int getColumn() { return column; }
}
