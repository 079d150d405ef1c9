/*
 * For a TextPlaceholderRequest, looks up the slide element that owns the host and returns a
 * TextBoxInsertCommand with the request's text; with no slide element, or for any other request,
 * it returns null.
 */
package unnamed;

/** A handler for adding text placeholders to a slide. */
public final class TextPlaceholderHandler extends PictureBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		TextBoxInsertCommand retAction = null;
		if (request.getClass().equals(TextPlaceholderRequest.class)) {
			TextPlaceholderRequest placeholderRequest = (TextPlaceholderRequest)request;
			TreeNode node = getContext().getHost().getOwner().getPartHolder().getElement();
			SlideElement element = (SlideElement)node;
			if (element != null) {
				retAction = new TextBoxInsertCommand(getContext().getHost(), element, placeholderRequest.getText());
			}
		}
		return (retAction);
	}

}
