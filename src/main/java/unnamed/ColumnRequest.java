/*
 * Carries one column index; CommandQueue dispatches it by its exact class.
 */
package unnamed;

public class ColumnRequest extends Request {
	private final int index;

	public ColumnRequest(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
