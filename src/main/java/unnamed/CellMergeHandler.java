/*
 * Turns a CellMergeRequest into a SlideMoveAction built from the request's start cell and span on
 * the current host; any other request gives null.
 */
package unnamed;

public final class CellMergeHandler extends TableBaseHandler {

	public CellMergeHandler() {
		super();
	}

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		SlideMoveAction retAction = null;
		if (request instanceof CellMergeRequest) {
			CellMergeRequest cellRequest = (CellMergeRequest) request;
			if (cellRequest  != null) {
				retAction = new SlideMoveAction(getContext().getHost(), cellRequest.getStartCell(), cellRequest.getSpan());
			}
		}
		return (retAction);
	}

}
