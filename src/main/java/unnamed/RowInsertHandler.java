/*
 * Maps a RowRequest to a LayoutSwitch carrying the request's index and count on the current host;
 * other requests give null.
 */
package unnamed;

public final class RowInsertHandler extends TableBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		LayoutSwitch retAction = null;
		if (request instanceof RowRequest) {
			RowRequest rowRequest = (RowRequest) request;
			if (rowRequest != null) {
				retAction = new LayoutSwitch(getContext().getHost(), rowRequest.getIndex(), rowRequest.getCount());
			}
		}
		return (retAction);
	}

}
