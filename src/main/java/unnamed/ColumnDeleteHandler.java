/*
 * Maps a ColumnRequest to a SlideRemoveAction for the request's index on the current host; other
 * request types return null.
 */
package unnamed;

public final class ColumnDeleteHandler extends TableBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		SlideRemoveAction retAction = null;
		if (request instanceof ColumnRequest) {
			ColumnRequest colRequest = (ColumnRequest) request;
			if (colRequest != null) {
				retAction = new SlideRemoveAction(getContext().getHost(), colRequest.getIndex());
			}
		}
		return (retAction);
	}

}
