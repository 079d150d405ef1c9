package unnamed;

public class SelectWordAction extends TextShapeEditAction {

	private PointInt position;

	public SelectWordAction(ActionHost host, PointInt pos) {
		super(host);
		this.position = pos;
	}

	@Override
	public final boolean isModifying() {
		return false;
	}

	@Override
	public final void execute() {
		// Clear previous selection
		EditContext current = (EditContext) getHost();
		current.clearSelection();

		if (current != null) {
			NodePosition target = current.getView().getHitTester().hitTest(position);

			assert(target != null);

			if (target != null) {

				// Move left and right until we hit word break

				NodePosition end = new NodePosition(target);

				// The hit position must lie in a TextPiece; word characters are letters or digits.
				String text = ((TextPiece) target.getContainer()).getText();
				int offset = target.getOffset();
				// The left scan starts just before the hit offset and stops at index 0.
				for (int index = offset - 1; index >= 0; --index) {
					char c = text.charAt(index);
					if (Character.isLetterOrDigit(c)) {
						target.decrement();
					} else {
						break;
					}
				}

				NodePosition start = new NodePosition(target);

				// The right scan stops at the end of the piece.
				for (int index = offset, length = text.length(); index < length; ++index) {
					char c = text.charAt(index);
					if (Character.isLetterOrDigit(c)) {
						end.increment();
					} else {
						break;
					}
				}
				IndexRange range;

				range = new IndexRange(start, new NodePosition(end));

				current.setSelection(range);
				// The pending flag is cleared once a word is selected.
				current.setPendingFlag(false);
			}
		}
	}
}
