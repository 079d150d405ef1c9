/*
 * A Request carrying a table index with horizontal and vertical deltas, each set once in the
 * constructor and read through getters.
 */
package unnamed;

public class TableResizeRequest extends Request {
	private final int index;
	private final int deltaX;
	private final int deltaY;

	public TableResizeRequest(int index, int deltaX, int deltaY) {
		this.index = index;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	public int getIndex() {
		return index;
	}

	public int getDeltaX() {
		return deltaX;
	}

	public int getDeltaY() {
		return deltaY;
	}
}
