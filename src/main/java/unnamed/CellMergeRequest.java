/*
 * An immutable Request carrying a start cell and a span, both set once at construction.
 */
package unnamed;

public class CellMergeRequest extends Request {
	private final int startCell;
	private final int span;

	public CellMergeRequest(int startCell, int span) {
		this.startCell = startCell;
		this.span = span;
	}

	public int getStartCell() {
		return startCell;
	}

	public int getSpan() {
		return span;
	}
}
