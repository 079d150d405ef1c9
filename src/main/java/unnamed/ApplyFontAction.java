/*
 * Applies an italic slant setting to the host's edited shape in one edit: prepare, then the slant
 * on the context for a bare caret, a one-time font index lookup, and registration of the text body
 * or whole shape. Then come applyToContext, commit and reselection of the view's selected node.
 * onSplit applies the slant to a single text cursor.
 */
package unnamed;

public final class ApplyFontAction extends OffsetAction {

	private FontSlant format;
	private IndexRange selection;
	
	public ApplyFontAction(ActionHost host, FontSlant italicFormat, IndexRange range) {
		super(host);
		
		this.format = italicFormat;
		this.selection = range;
	}

	/**
	 * Apply font attributes to given text cursor
	 * 
	 * @param textCursor - the text cursor
	 */
	@Override
	public final void onSplit(TextCursor textCursor) {
		textCursor.setItalic(this.format);
	}
	
	@Override
	public final void execute() {
		prepare();

		EditContext container = (EditContext) getHost();
		IndexRange range = container.getRange();
		// A caret with no extent gets the slant on the context directly; a null range or a real
		// span does not.
		if (range != null && !range.hasExtent()) {
			container.applyItalic(this.format);
		}

		OfficeElement partHolder = (OfficeElement) container.getPartHolder().getNode();
		if (fontIndex == -1) {
			String name = partHolder.getOwner().getProperties().getName();
			fontIndex = getHost().getView().getPresentation().getMasterSlides().getFontSet().indexOfFont(name);
		}
		// The first text body child is used when present; otherwise the shape node and its end
		// marker are registered in its place, in the same remove, insert, copy and parent order.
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
		
		this.getHost().getView().getSelectionManager().select(getHost().getView().getSelectedNode());
	}
	
}
