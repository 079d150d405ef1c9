package unnamed;

/** Reads a line 3d chart group: its series and the axes it is drawn on. */
public class Line3DChartFormatter extends ChartReader {
}
