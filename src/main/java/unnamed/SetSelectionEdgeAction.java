/*
 * Replaces one edge of the current selection with a stored position after prepare; with no range
 * nothing happens.
 */
package unnamed;

public final class SetSelectionEdgeAction extends TextShapeEditAction {

	private NodePosition position;

	private boolean atStart;

	public SetSelectionEdgeAction(ActionHost host, NodePosition position, boolean atStart) {
		super(host);
		this.position = position;
		this.atStart = atStart;
	}

	@Override
	public final void execute() {
		prepare();
		EditContext context = (EditContext) getHost();
		if (context != null) {
			IndexRange range = context.getRange();
			if (range != null) {
				// With atStart true the existing start is kept and the given position becomes the
				// end; with false the given position becomes the start.
				if (atStart) {
					context.setSelection(new IndexRange(range.getStart(), this.position));
				} else {
					context.setSelection(new IndexRange(this.position, range.getEnd()));
				}
			}
		}
	}

}
