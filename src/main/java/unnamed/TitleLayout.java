package unnamed;

/** Layout model of a chart's title (c:title): its text and whether it overlays the plot. */
public class TitleLayout extends ModelNode {
	public boolean overlay;
	public String text;
}
