/*
 * A request carrying an index and a count, both final and set at construction.
 */
package unnamed;

public class RowRequest extends Request {
	private final int index;
	private final int count;

	public RowRequest(int index, int count) {
		this.index = index;
		this.count = count;
	}

	public int getIndex() {
		return index;
	}

	public int getCount() {
		return count;
	}
}
