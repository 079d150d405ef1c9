// GEN
package unnamed;

public class CellStatistics {
  public double average;
  public int count;
  public double max;
  public double min;
  public double sum;
}
