package unnamed;

/** How far a series runs: the stride between rows that repeat a known value, and the date to stop before. */
public class SeriesSpec {
  public int step;
  public double end;
}
