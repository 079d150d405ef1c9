package unnamed;

/** Layout model of a bar chart group (c:barChart): direction, grouping, gap and overlap. */
public class BarChartLayout extends AxisLayout {
	public BarDirection barDirection = BarDirection.COL;
	public Grouping grouping = Grouping.CLUSTERED;
	/** Gap between clusters, percent of a bar's width. */
	public int gapWidth = 150;
	/** Overlap of the bars of one cluster, percent. */
	public float overlap;
}
