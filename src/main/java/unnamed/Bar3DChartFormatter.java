package unnamed;

/** Reads a bar 3d chart group: its series and the axes it is drawn on. */
public class Bar3DChartFormatter extends ChartReader {
}
