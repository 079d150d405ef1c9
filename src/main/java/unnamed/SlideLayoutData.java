package unnamed;

/** The layout a slide uses: its name and index among its master's layouts. */
public final class SlideLayoutData {
	private final String name;
	private final int index;

	public SlideLayoutData(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
