/*
 * A Request carrying a table index with row and column counts, each fixed in the constructor and
 * only read back.
 */
package unnamed;

public class TableRequest extends Request {
	private final int index;
	private final int rows;
	private final int columns;

	public TableRequest(int index, int rows, int columns) {
		this.index = index;
		this.rows = rows;
		this.columns = columns;
	}

	public int getIndex() {
		return index;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}
}
