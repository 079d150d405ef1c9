// GEN
package unnamed;

public class ChartStrings {
  public static Object exponentialLabel;
  public static Object linearLabel;
  public static Object logarithmicLabel;
  public static Object movingLabel;
  public static Object polynomialLabel;
  public static Object powerLabel;
  public static Object seriesLabel;
  public static Object unsupportedChartLabel;
}
