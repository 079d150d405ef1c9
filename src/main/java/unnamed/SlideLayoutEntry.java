package unnamed;

/** A slide's layout with the layout's index, cached once the slide is rendered. */
public final class SlideLayoutEntry {
	private final SlideLayoutData layout;
	private final int index;

	public SlideLayoutEntry(SlideLayoutData layout, int index) {
		this.layout = layout;
		this.index = index;
	}

	public SlideLayoutData getLayout() {
		return layout;
	}

	public int getIndex() {
		return index;
	}
}
