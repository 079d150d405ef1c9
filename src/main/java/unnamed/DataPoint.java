package unnamed;

/** One row of a series being filled: its date, and its value when the row already holds one (present). */
public class DataPoint {
  public double date;
  public double value;
  public boolean present;
}
