package unnamed;

/** Reads a of pie chart group: its series and the axes it is drawn on. */
public class OfPieChartFormatter extends ChartReader {
}
