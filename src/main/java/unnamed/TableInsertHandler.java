/*
 * Maps a TableRequest to a SlideLayoutChange carrying the request's index, row count and column
 * count on the current host; other requests give null.
 */
package unnamed;

public final class TableInsertHandler extends TableBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		SlideLayoutChange retAction = null;
		if (request instanceof TableRequest) {
			TableRequest tableRequest = (TableRequest) request;
			if (tableRequest != null) {
				retAction = new SlideLayoutChange(getContext().getHost(), tableRequest.getIndex(), tableRequest
						.getRows(), tableRequest.getColumns());
			}
		}
		return (retAction);
	}

}
