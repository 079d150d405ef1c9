package unnamed;

/** A chart placed on a sheet. */
public final class ChartHolder {
  private final Chart chart;

  ChartHolder(Chart chart) { this.chart = chart; }

  public Object getChart() { return chart; }
}
