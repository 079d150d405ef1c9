package unnamed;

/** Reads a line chart group: its series and the axes it is drawn on. */
public class LineChartFormatter extends ChartReader {
}
