/*
 * Answers an exact StyleRequest, outside text-range editing, with a CompositeAction that holds a
 * PictureCopy and then a ShapeReplaceAction for the host's element; other requests give null.
 */
package unnamed;

public final class CompositeStyleHandler extends ShapeBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		CompositeAction ret = null;
		if (request.getClass().equals(StyleRequest.class)) {
			// no action while a text range is being edited.
			if(getContext().getHost() instanceof EditContext && ((EditContext) getContext().getHost()).getRange() != null) {
				ret = null;
			} else {
				// Both steps act on the same element, in the order they are added.
				ret = new CompositeAction(getContext().getHost());
				OfficeElement element = (OfficeElement) getContext().getHost().getPartHolder().getElement();
				ret.add(new PictureCopy(getContext().getHost(), element));
				ret.add(new ShapeReplaceAction(getContext().getHost(), element));
			}

		}
		return (ret);
	}
}
