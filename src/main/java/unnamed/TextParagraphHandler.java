/*
 * Pastes for a TextParagraphRequest, choosing by the paste helper's type. With no range, a text
 * paste sets the whole text from the clipboard, and any other type gives a SetTextAction without
 * text. With a range, a flagged fixed-text run is queued when the range has extent; then text is
 * split into runs by addTextLines, or a plain SetTextAction is added.
 */
package unnamed;

/**
 * A handler for TextParagraphs.
 */
public final class TextParagraphHandler extends TextParagraphBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		Action ret = null;
		if (request.getClass().equals(TextParagraphRequest.class)) {
			// The host is cast to EditContext without a check, so only edit-context hosts can be
			// handled here.
			if (((EditContext) getContext().getHost()).getRange() == null) {
				PasteHelper pasteHelper = ((PresentationDocument) getContext().getHost()
						.getPartHolder().getElement().getDocument()).getTextService().getPasteHelper();
				PasteType type = pasteHelper.getPasteType(getContext().getHost().getPartHolder().getElement());
				if (type.equals(PasteType.Text)) {
					ret = new SetTextAction(getContext().getHost(), pasteHelper.getText());
				} else {
					ret = new SetTextAction(getContext().getHost());
				}
			} else {
				// handle an existing selection first, then paste.
				CompositeAction command = new CompositeAction(getContext().getHost());
				EditContext editContext = (EditContext) command.getHost();
				if (editContext.getRange() != null && editContext.getRange().hasExtent()) {
					command.add(new TextRunItem(getContext().getHost(), "127", true));
				}
				PasteHelper pasteHelper = ((PresentationDocument) editContext.getPartHolder()
						.getElement().getDocument()).getTextService().getPasteHelper();
				PasteType type = pasteHelper.getPasteType(editContext.getPartHolder().getElement());
				if (type.equals(PasteType.Text)) {
					addTextLines(command, pasteHelper.getText());
				} else {
					command.add(new SetTextAction(getContext().getHost()));
				}

				ret = command;
			}
		}
		return (ret);
	}

}
