/*
 * For an exact OutlineRequest, returns a PictureCopy of the host's element, unless the host is an
 * EditContext with an active range, in which case it returns null, as it does for any other
 * request.
 */
package unnamed;

public final class OutlineHandler extends ShapeBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		Action ret = null;
		if (request.getClass().equals(OutlineRequest.class)) {
			// no action while a text range is being edited.
			if(getContext().getHost() instanceof EditContext && ((EditContext) getContext().getHost()).getRange() != null) {
				ret = null;
			} else {
				OfficeElement element = (OfficeElement) getContext().getHost().getPartHolder().getElement();
				ret = new PictureCopy(getContext().getHost(), element);
			}
		}
		return (ret);
	}

}
