/*
 * Applies a font weight to the text of the host's edited shape as one edit, calling prepare first
 * and commit near the end. For a bare caret the weight is also set on the edit context. The
 * shape's text body, or the whole shape when it has none, is then passed through removeContent,
 * insertContent and replaceContent before applyToContext runs. The view finally reselects its
 * selected node. onSplit sets the same weight on a single text cursor.
 */
package unnamed;

public final class ApplyAttributeAction extends OffsetAction {

	private FontWeight attribute;
	private IndexRange selection;
	
	public ApplyAttributeAction(ActionHost host, FontWeight attribute, IndexRange range) {
		super(host);
		
		this.attribute = attribute;
		this.selection = range;
	}

	/**
	 * Apply text attributes to given text cursor
	 * 
	 * @param textCursor - the text cursor
	 */
	@Override
	public final void onSplit(TextCursor textCursor) {
		textCursor.setBold(attribute);
	}
	
	@Override
	public final void execute() {
		prepare();
		
		EditContext current = (EditContext) getHost();
		IndexRange range = current.getRange();
		
		// A range with no extent is a caret, so the weight is set on the context itself; a null
		// range or a real selection skips this step.
		if (range != null && !range.hasExtent()) {
			current.applyBold(this.attribute);
		}
		
		OfficeElement partHolder = (OfficeElement) current.getPartHolder().getNode();
		// The font index is looked up only while it still holds -1. The lookup uses the name in
		// the owner's properties against the master slides' font set, so later executions reuse
		// the stored value.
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
		
		applyToContext((EditContext)getHost());

		commit();

		this.getHost().getView().getSelectionManager().select(getHost().getView().getSelectedNode());
	}
}
