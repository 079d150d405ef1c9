/*
 * Selects text between two screen points by hit-testing each marker in the host's view after
 * prepare and setting the two hits as the selection. A context without a current range is left as
 * it is.
 */
package unnamed;

public final class SelectRangeAction extends TextShapeEditAction {

	private PointInt startMarker;

	private PointInt endMarker;

	public SelectRangeAction(ActionHost host, PointInt marker0, PointInt marker1) {
		super(host);
		this.startMarker = marker0;
		this.endMarker = marker1;
	}

	@Override
	public final void execute() {
		prepare();
		EditContext context = (EditContext) getHost();
		if (context != null) {
			IndexRange range = context.getRange();
			if (range != null) {
				NodePosition position0 = context.getView().getHitTester().hitTest(this.startMarker);
				NodePosition position1 = context.getView().getHitTester().hitTest(this.endMarker);
				// Both markers' hit results are checked; when either misses, the selection is
				// left unchanged.
				if (position0 != null && position1 != null) {
					// The first marker's hit becomes the start and the second's the end, in that
					// order, with no reordering.
					range = new IndexRange(position0, position1);
					context.setSelection(range);
				}
			}
		}
	}

}
