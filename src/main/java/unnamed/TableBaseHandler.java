package unnamed;

/** base-class for all table-editing handlers */
public class TableBaseHandler extends ActionHandler {

	/** {@inheritDoc} */
	@Override()
	public Action createAction(Request request) {
		// Default for table handlers: no action, whatever the request.
		return (null);
	}
}
