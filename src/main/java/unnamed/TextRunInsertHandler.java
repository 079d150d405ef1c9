/*
 * Answers an exact TextRunRequest with a CompositeAction for the edit-context host: when the range
 * has an extent a flagged fixed-text run comes first, then a run with the request's text; other
 * requests give null.
 */
package unnamed;

/** ActionHandler for a text-run in a TextBody */
public final class TextRunInsertHandler extends ShapeBaseHandler {

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override()
	public final Action createAction(Request request) {
		Action ret = null;

		if (request.getClass().equals(TextRunRequest.class)) {
			CompositeAction command = new CompositeAction(getContext().getHost());
			ActionHost host = command.getHost();
			// The host is cast without a check, so it must be an EditContext.
			EditContext editContext = (EditContext) host;
			if (editContext.getRange() != null && editContext.getRange().hasExtent()) {
				command.add(new TextRunItem(getContext().getHost(), "127",true));
			}
			TextRunRequest runRequest = (TextRunRequest) request;
			command.add(new TextRunItem(getContext().getHost(), runRequest.getText()));
			ret = command;
		}
		return (ret);
	}

}
