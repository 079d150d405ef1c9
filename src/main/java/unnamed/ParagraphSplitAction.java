/*
 * On its first execution, copies the nodes from the run holding the host selection's start through
 * the end of the run holding its end. It trims that copy down to the selected characters and
 * passes it to the document's paste helper. The executed counter makes later execute calls do
 * nothing, and redo does nothing. The action reports that it needs no undo, cannot merge and does
 * not keep the selection.
 */
package unnamed;

public final class ParagraphSplitAction 
									extends ShapeAction
{
	//Fields
	private int executed = 0;
	
	public ParagraphSplitAction(ActionHost host) {
		super(host, (OfficeElement)host.getPartHolder().getNode());
	}
	
	//Helpers
	private static void trimText(OfficeElement newParagraph, NodePosition position, boolean trimFront) {
		if(trimFront) {
			TextCursor cursor = new TextCursor(newParagraph);
			
			int offset = position.getOffset();
			if(offset > 0 && cursor.getTextLength() >= offset)
				cursor.deleteText(0, offset);
		}
		else {
			TextCursor cursor = new TextCursor(newParagraph);
			
			int remainder = cursor.getTextLength() - (position.getOffset() + 1);
			if(remainder >= 0)
				cursor.deleteText(position.getOffset() + 1, remainder);
		}
	}
	

	/**
	 * Walks backward from the position's container to the nearest A2006_R node, or returns the
	 * container itself when it is one.
	 */
	private static TreeNode findRunNode(NodePosition position) 
	{
		NodeCursor findCursor = new NodeCursor(position.getContainer());
		
		while(!findCursor.getNode().getKind().equals(ElementType.A2006_R))
			findCursor.movePrev();
		
		return findCursor.getNode();
	}
	
	//Properties
	@Override
	public final boolean needsUndo(){
		return false;
	}
	
	@Override
	public final boolean canMerge() {
		return false;
	}
	
	@Override
	public final boolean keepsSelection() {
		return false;
	}
	
	//Main event
	@Override
	public final void execute() {
		
		if(executed == 0) {
			//Increase the number of executions
			executed += 1;
		
			//Copy the selected runs
			EditContext textHost = (EditContext)this.getHost();
			
			if(textHost != null) {
				//Get the selection
				IndexRange selection = textHost.getSelection();
				
				if(selection != null) {
					//Get the shape and the paste helper
					OfficeElement context = (OfficeElement)textHost.getPartHolder().getNode();
					PresentationDocument document = (PresentationDocument)context.getDocument();
					PasteHelper saver = document.getStyles().getPasteHelper();
					
					if(context != null) {
						NodePosition start = selection.getStart();
						NodePosition end = selection.getEnd();
						
						//Copy the runs between start and end
						ParagraphCopier copier = new ParagraphCopier();
						
						// Copying up to the end run's end node takes in the whole closing run,
						// which the trims below then cut back.
						NodeSequence newParagraph = copier.copyRange(findRunNode(start), findRunNode(end).getEnd());
						
						//Find the last run so it can be trimmed
						OfficeElement lastRun = null;
						if(newParagraph != null && newParagraph.getCount() > 0) {
							NodeCursor lastCursor = new NodeCursor(newParagraph.getLastNode());
							
							while(!lastCursor.getNode().getKind().equals(ElementType.A2006_R)) {
								lastCursor.movePrev();
							}
							
							lastRun = (OfficeElement)lastCursor.getNode();
						}
						
						// Trim the last run
						trimText(lastRun, end, false);
						
						//Find the first run so it can be trimmed
						OfficeElement firstRun = null;
						// The front is trimmed after the tail so that, when first and last run are
						// the same node, the end offset is applied before removing the leading
						// characters shifts the text.
						if(newParagraph != null && newParagraph.getCount() > 0) {
							NodeCursor lastCursor = new NodeCursor(newParagraph.getFirstNode());
							
							while(!lastCursor.getNode().getKind().equals(ElementType.A2006_R)) {
								lastCursor.moveNext();
							}
							
							firstRun = (OfficeElement)lastCursor.getNode();
						}
						
						//Trim the text
						trimText(firstRun, start, true);
						
						// Store the copied runs
						saver.setContent(newParagraph);
					}
				}
			}
		}
	}
	
	@Override
	public final void redo() {
		// Noop
	}
}
