package unnamed;

/** Which way a chart's values run: chosen from the data (xlAuto), upward, or sideways. */
public enum AxisOrientation { xlAuto, xlUpward, xlHorizontal }
