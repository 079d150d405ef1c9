/*
 * For an exact ShapeStyleRequest, returns a ShapeReplaceAction on the host's element, except while
 * an edit context has an active text range; then, and for other requests, the result is null.
 */
package unnamed;

public final class ShapeStyleHandler extends ShapeBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		ShapeReplaceAction ret = null;
		if (request.getClass().equals(ShapeStyleRequest.class)) {
			// no action while a text range is being edited.
			if(getContext().getHost() instanceof EditContext && ((EditContext) getContext().getHost()).getRange() != null) {
				ret = null;
			} else {
				OfficeElement element = (OfficeElement) getContext().getHost().getPartHolder().getElement();
				ret = new ShapeReplaceAction(getContext().getHost(), element);
			}
		}
		return (ret);
	}
}
