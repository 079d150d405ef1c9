/*
 * Sets a text color on the edited shape through the same sequence of prepare, caret handling, lazy
 * font index lookup, content registration and commit used by the other attribute actions here.
 * deferApply decides the last step before commit. When it is false the context receives the color
 * via applyToContext. When it is true the current selection is first turned into character
 * offsets, then the runs reported by the text walker are colored one by one.
 */
package unnamed;

/**
 * Applies the color, through the context for a caret and through onSplit for
 * runs.
 */
public final class ApplyColorAction extends OffsetAction {

	/**
	 * True walks the runs and colors each one here; false hands the color to applyToContext
	 * instead.
	 */
	private boolean deferApply;
	private ColorValue color;

	public ApplyColorAction(ActionHost host, ColorValue color, boolean deferApply) {
		super(host);
		
		this.color= color;
		this.deferApply = deferApply;
	}

	/**
	 * Apply paragraph attributes to given text cursor
	 * 
	 * @param textCursor - the text cursor
	 */
	@Override
	public final void onSplit(TextCursor textCursor) {
		textCursor.setColor(this.color);
	}
	
	@Override
	public final void execute() {
		prepare();

		EditContext container = (EditContext) getHost();
		
		IndexRange range = container.getRange();
		// Only a caret with no extent is colored on the context directly; a null range or a span
		// skips this.
		if (range != null && !range.hasExtent()) {
			container.applyColor(this.color);
		}
				
		OfficeElement partHolder = (OfficeElement) container.getPartHolder().getNode();
		// The font index is looked up once, while it is still -1, from the owner's property name
		// in the master font set.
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
			removeContent(partHolder);
			insertContent(partHolder.getEnd());
			
			replaceContent(RangeCopier.copyNodes(partHolder, partHolder.getEnd()));
			replaceContent(partHolder.getParentNode());
		}
	
		if (this.deferApply) {
			// The range is read again after the content calls. When present, its start and end are
			// converted to character offsets in the shape and kept in the inherited offset fields.
			IndexRange selected = container.getRange();
			if (selected != null) {
				OfficeElement selectedParent = (OfficeElement) container.getPartHolder().getNode();
				ShapeNode sNode = new ShapeNode(selectedParent);
				this.startOffset = sNode.getCharOffset(selected.getStart());
				this.endOffset = sNode.getCharOffset(selected.getEnd());
			}
			
			// Only the run callback does work: each run cursor the walker reports goes through
			// onSplit, and the null second argument is passed as is.
			TextWalker.walkRuns((ShapeElement)container.getPartHolder().getNode(), null, new TextWalker.TextWalkerListener() {
				@Override
				public void onSlide(ShapeNode partHolder) { /* Noop */ }
				@Override
				public void onParagraph(Paragraph paragraph) { /* Noop */ }
				@Override
				public void onRun(TextCursor runCursor) {
					onSplit(runCursor);		
				}
			});
		} else {
			applyToContext(container);
		}
		
		commit();

		this.getHost().getView().getSelectionManager().select(getHost().getView().getSelectedNode());
	}
}
