/*
 * Answers a ParagraphBreakRequest on an edit context by checking the paste helper's paste type and
 * whether the shape is an empty placeholder. Clipboard text pasted into an empty placeholder is
 * added as lines or set as text, and a shape paste duplicates the shape. Other cases usually end
 * in a PlaceholderShapeCommand on the owning slide, preceded by a CollapseSelectionAction when a
 * selection is collapsed first.
 */
package unnamed;

/** Handles a paragraph break: pastes by paste-type or places a placeholder shape. */
public final class ParagraphBreakHandler extends TextParagraphBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		Action ret = null;
		if (request.getClass().equals(ParagraphBreakRequest.class)) {
			CompositeAction command = new CompositeAction(getContext().getHost());
			ActionHost host = command.getHost();
			String text = null;
			boolean selected = false;
			boolean createAutoShape = true;

			if (host instanceof EditContext) {
				EditContext editContext = (EditContext) host;
				ShapeElement shape = (ShapeElement) editContext.getPartHolder().getElement();
				shape.getDocument().getTextService().getPasteHelper();
				// Clipboard text is taken only when the shape has a placeholder node and its
				// extracted text is empty; the request is then marked consumed.
				if (PasteHelper.findPlaceholderNode(shape) != null && shape.getDocument().getTextService().getPasteHelper().extractTextOf(shape).equals("")) {
					text = shape.getDocument().getTextService().getPasteHelper().getText();
					((ParagraphBreakRequest) request).consumed = true;
				}

				PasteType type = ((PresentationDocument) editContext.getPartHolder().getElement().getDocument())
						.getTextService().getPasteHelper().getPasteType(editContext.getPartHolder().getElement());

				// text stays null unless the placeholder check passed, so this branch handles a
				// paste into an empty placeholder.
				if (text != null && !text.equals("")) {

					if (editContext.getRange() != null) {

						// At a caret with no extent, a text paste becomes line runs, a shape paste
						// becomes a duplicate, and any type other than picture or placeholder
						// makes no action. A range with extent skips these checks and leads to the
						// placeholder shape alone.
						if (!editContext.getRange().hasExtent()) {
							// add the text from the clipboard.
							if (type.equals(PasteType.Text)) {
								addTextLines(command, text);
								return command;
							}

							// add a duplicate of the Shape on the editcontext.
							if (type.equals(PasteType.Sp)) {
								return new ShapeDuplicateCommand(getContext().getHost());
							}

							// only pictures and placeholders get a placeholder shape.
							if (!type.equals(PasteType.Pic) && !type.equals(PasteType.PlaceHolder)) {
								selected = false;
								createAutoShape = false;
							}
						}
					}
					else {
						if (type.equals(PasteType.Text)) {
							return new SetTextAction(getContext().getHost(), text);
						}

						// add a duplicate of the Shape on the editcontext.
						if (type.equals(PasteType.Sp)) {
							return new ShapeDuplicateCommand(getContext().getHost());
						}

						// only pictures and placeholders get a placeholder shape.
						if (!type.equals(PasteType.Pic) && !type.equals(PasteType.PlaceHolder)) {
							selected = false;
							createAutoShape = false;
						}
					}

				}
				else {
					// With no clipboard text, an extended selection is collapsed first, and the
					// placeholder command is later added to the same composite.
					if (editContext.getRange() != null && editContext.getRange().hasExtent()) {
						command.add(new CollapseSelectionAction(getContext().getHost()));
						selected = true;
					}
					createAutoShape = true;
				}
			}

			// When selected is false the bare PlaceholderShapeCommand is returned and the
			// composite is dropped; a null slide element means no action.
			if (createAutoShape) {
				SlideElement element = (SlideElement) getContext().getHost().getOwner().getPartHolder().getElement();
				if (element != null) {
					if (selected) {
						command.add(new PlaceholderShapeCommand(getContext().getHost(), element));
						ret = command;
					}
					else {
						ret = new PlaceholderShapeCommand(getContext().getHost(), element);
					}
				}
			}

		}
		return (ret);
	}

}
