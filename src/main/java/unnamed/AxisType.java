package unnamed;

/** How a chart's category axis is laid out: chosen from the data (xlAuto), by category, or as dates. */
public enum AxisType { xlAuto, xlCategory, xlTimeScale }
