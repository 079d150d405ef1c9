package unnamed;

/** What is selected on the slide: a whole shape. */
public class SelectionState {
	private final int shape;

	public SelectionState(int shape) {
		this.shape = shape;
	}

	public int getShape() {
		return shape;
	}
}
