/*
 * Applies an underline style to the host's edited shape in one edit. prepare runs first, then the
 * style is set on the context for a bare caret and the font index is fetched if still unset. The
 * text body, or the whole shape without one, is registered before applyToContext, commit and
 * reselection. onSplit underlines a single text cursor.
 */
package unnamed;

public final class ApplyStyleAction extends OffsetAction {

	private UnderlineStyle style;
	private IndexRange selection;

	public ApplyStyleAction(ActionHost host, UnderlineStyle style, IndexRange range) {
		super(host);
		
		this.style = style;
		this.selection = range;
	}

	/**
	 * Apply style attributes to given text cursor
	 * 
	 * @param textCursor - the text cursor
	 */
	@Override
	public final void onSplit(TextCursor textCursor) {
		textCursor.setUnderline(this.style);
	}
	
	@Override
	public final void execute() {
		prepare();
		
		EditContext container = (EditContext) getHost();
		IndexRange range = container.getRange();
		// Only a caret, a range with no extent, receives the underline on the context itself.
		if (range != null && !range.hasExtent()) {
			container.applyUnderline(this.style);
		}

		OfficeElement partHolder = (OfficeElement) ((EditContext)getHost()).getPartHolder().getNode();
		if (fontIndex == -1) {
			String name = partHolder.getOwner().getProperties().getName();
			fontIndex = getHost().getView().getPresentation().getMasterSlides().getFontSet().indexOfFont(name);
		}
		// With no text body child, the shape node stands in for it in the same remove, insert,
		// copy and parent sequence.
		TreeNode txBody = partHolder.getChildAt(ElementType.P2006_TXBODY, 0);
		if (txBody != null) {
			removeContent(txBody);
			insertContent(txBody.getEnd());
			
			replaceContent(RangeCopier.copyNodes(txBody, txBody.getEnd()));
			replaceContent(txBody.getParentNode());
		} else {
			removeContent(partHolder);
			insertContent(partHolder.getEnd());
			
			replaceContent(RangeCopier.copyNodes(partHolder, partHolder.getEnd()));
			replaceContent(partHolder.getParentNode());
		}
		applyToContext((EditContext)getHost());
		commit();
		
		getHost().getView().getSelectionManager().select(getHost().getView().getSelectedNode());
	}
}
