package unnamed;

/** A selection on the current slide: the first shape and the number of shapes selected. */
public final class ShapeSelection {
	private final int start;
	private final int count;

	public ShapeSelection(int start, int count) {
		this.start = start;
		this.count = count;
	}

	public int getStart() {
		return start;
	}

	public int getCount() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}
}
