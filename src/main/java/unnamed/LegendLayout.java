package unnamed;

/** Layout model of a chart's legend (c:legend): where it stands and whether it overlays the plot. */
public class LegendLayout extends ModelNode {
	public LegendPosition legendPosition = LegendPosition.RIGHT;
	public boolean overlay;
}
