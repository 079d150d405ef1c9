package unnamed;

/** Reads a pie chart group: its series and the axes it is drawn on. */
public class PieChartFormatter extends ChartReader {
}
