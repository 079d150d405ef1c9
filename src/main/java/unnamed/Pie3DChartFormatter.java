package unnamed;

/** Reads a pie 3d chart group: its series and the axes it is drawn on. */
public class Pie3DChartFormatter extends ChartReader {
}
