package unnamed;

/**
 * Action that starts with unset character offsets
 */
public class OffsetAction extends TextShapeEditAction {

	public OffsetAction(ActionHost host) {
		super(host);
		// -1 marks both offsets as unset until a subclass fills them from a selection.
		startOffset = -1;
		endOffset = -1;
	}
}
