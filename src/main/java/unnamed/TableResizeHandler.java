/*
 * Maps a TableResizeRequest to a SlideInsertAction with the request's index and x and y deltas on
 * the current host; other requests return null.
 */
package unnamed;

public final class TableResizeHandler extends TableBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		SlideInsertAction retAction = null;
		if (request instanceof TableResizeRequest) {
			TableResizeRequest resizeRequest = (TableResizeRequest) request;
			if (resizeRequest != null) {
				retAction = new SlideInsertAction(getContext().getHost(), resizeRequest.getIndex(), resizeRequest.getDeltaX(), resizeRequest.getDeltaY());
			}
		}
		return(retAction);
	}

}
