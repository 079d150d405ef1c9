/*
 * Sets a font size on the edited shape's text through the same prepare, caret, font index, content
 * registration, applyToContext and commit sequence as the other attribute actions. It then sets
 * the context's range to itself again. The constructor first divides the requested size by the
 * text body's auto-fit scale when one is present.
 */
package unnamed;

public final class SetSizeAction extends OffsetAction {

	private int size;
	private IndexRange selection;

	public SetSizeAction(ActionHost host, int size, IndexRange range) {
		super(host);
		
		// Undo the auto-fit scale of the text body
		if (host instanceof EditContext) {
			TreeNode textBody = host.getPartHolder().getNode().getChildAt(ElementType.P2006_TXBODY, 0);
			if (textBody != null && textBody.getPartHolder() != null) {
				// The text body's part holder is cast to AutoSizeProperty, so any other part
				// holder type fails here with a ClassCastException.
				AutoSizeProperty auto = (AutoSizeProperty) textBody.getPartHolder();
				float scale = auto.getScale();
				// Example: size 18 with scale 0.75 stores 24, while size 10 with scale 0.75 gives
				// 13.33, truncated by the cast to 13.
				if (scale > 0) {
					this.size = (int) (size / scale);
				}
			}
		}
		// Size is still 0 when the host is not an EditContext, has no text body or part holder,
		// has a scale that is not positive, or the division truncated to 0. The requested size is
		// then used unchanged.
		if (this.size == 0) {
			this.size = size;
		}
		
		this.selection = range;
	}

	/**
	 * Apply text attributes to given text cursor
	 * 
	 * @param textCursor - the text cursor
	 */
	@Override
	public final void onSplit(TextCursor textCursor) {
		textCursor.setFontSize(size);
	}

	@Override
	public final void execute() {
		prepare();

		EditContext container = (EditContext) getHost();
		IndexRange range = container.getRange();

		// Only a bare caret gets the size on the context directly.
		if (range != null && !range.hasExtent()) {
			container.setSize(size);
		}
		
		OfficeElement partHolder = (OfficeElement) container.getPartHolder().getNode();
		if (fontIndex == -1) {
			String name = partHolder.getOwner().getProperties().getName();
			fontIndex = getHost().getView().getPresentation().getMasterSlides().getFontSet().indexOfFont(name);
		}
		TreeNode txBody = partHolder.getChildAt(ElementType.P2006_TXBODY, 0);
		if (txBody != null) {
			removeContent(txBody);
			insertContent(txBody.getEnd());

			replaceContent(RangeCopier.copyNodes(txBody, txBody.getEnd()));
			replaceContent(txBody.getParentNode());
		} else {
			// Without a text body the entire shape is used
			removeContent(partHolder);
			insertContent(partHolder.getEnd());

			replaceContent(RangeCopier.copyNodes(partHolder, partHolder.getEnd()));
			replaceContent(partHolder.getParentNode());
		}
		applyToContext((EditContext) getHost());
		commit();

		this.getHost().getView().getSelectionManager().select(getHost().getView().getSelectedNode());
		
		// Explicitly set range
		container.setRange(container.getRange());
	}
}
