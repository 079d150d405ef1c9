package unnamed;

/** A 1-based slide number and the scroll offset to show it at. */
public final class SlidePosition {
	public final int slideNumber;
	public final int left;
	public final int top;

	public SlidePosition(int slideNumber, int left, int top) {
		this.slideNumber = slideNumber;
		this.left = left;
		this.top = top;
	}
}
