package unnamed;

/** The tab chosen in the slide panel's tab bars (1 to 5). */
public final class TabState {
	public static int currentTab = 1;
}
