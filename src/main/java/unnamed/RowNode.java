package unnamed;

public class RowNode extends ModelNode {
	private boolean bidi;

	/** Whether the row's table runs right to left. */
	public final boolean isBidi() {
		return bidi;
	}
}
