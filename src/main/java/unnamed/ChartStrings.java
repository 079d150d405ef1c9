package unnamed;

/** Localized words the chart drawing uses: series and trend line names, the unsupported-chart note. */
public class ChartStrings {
  public static String seriesName = "Series";
  public static String linearName = "Linear";
  public static String polynomialName = "Polynomial";
  public static String logarithmicName = "Logarithmic";
  public static String exponentialName = "Exponential";
  public static String powerName = "Power";
  public static String movingName = "Moving average";
  public static String unsupportedChartText = "This chart type cannot be shown";
}
