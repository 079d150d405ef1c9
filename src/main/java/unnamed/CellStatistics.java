package unnamed;

/** Sum, average, count, minimum and maximum of the numbers in a range (count counts non-empty cells). */
public class CellStatistics {
  public double sum;
  public double average;
  public int count;
  public int numberCount;
  public double min;
  public double max;
}
