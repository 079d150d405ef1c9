/*
 * Answers a TextInsertRequest with a composite of text runs for the edit-context host: a flagged
 * fixed-text run comes first when the range has an extent, then a run with the request's text.
 */
package unnamed;

public final class TextInsertHandler extends ShapeBaseHandler {

	@Override()
	public final Action createAction(Request request) {
		CompositeAction retAction = null;
		if (request.getClass().equals(TextInsertRequest.class)) {
			retAction = new CompositeAction(getContext().getHost());
			ActionHost host = retAction.getHost();
			// The host is cast without a check, so it must be an EditContext.
			EditContext editCtx = (EditContext) host;
			if (editCtx.getRange() != null && editCtx.getRange().hasExtent()) {
				retAction.add(new TextRunItem(getContext().getHost(), "127",true));
			}
			TextInsertRequest insertRequest = (TextInsertRequest) request;
			retAction.add(new TextRunItem(getContext().getHost(), insertRequest.getText()));
		}
		return (retAction);
	}
}
