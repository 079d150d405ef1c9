package unnamed;

/** A chart's kind, in ChartData's numbering (BAR, LINE, PIE). */
public final class ChartFormat {
  public enum Type { Bar, Line, Pie }

  private ChartFormat() { }
}
