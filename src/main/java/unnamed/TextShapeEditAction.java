package unnamed;

/**
 * Base for text edits in a shape. It records the shape id, the part target and the selection
 * offsets so the shape and selection can be found again after the part is reloaded.
 */
public class TextShapeEditAction 
										extends Action
{
	// Field
	protected int startOffset = -1;
	protected int endOffset = -1;
	
	// Target node
	String targetId = "";
	PartSite targetHandle = null;
	int shapeId = -1;
	OfficeElement shapeNode = null;
	
	// Constructor
	public TextShapeEditAction
								(ActionHost host) {
		super(host);
		
		// Get the shape node
		ShapeElement shapeNode = (ShapeElement)host.getPartHolder().getNode();

		if(shapeNode != null) {
			// Save the target shape properties
			this.targetHandle = shapeNode.getRootTree().getProperties();
			
			this.targetHandle.setDirty(true);
			
			// The target name is kept for findPart once the part has returned to the pool.
			this.targetId = this.targetHandle.getTarget();
			
			this.shapeNode = (OfficeElement)shapeNode;
			OfficeElement nonVisualProps = (OfficeElement)this.shapeNode.getChildAt(ElementType.P2006_NVSPPR, 0);
			if(nonVisualProps != null) {
				// shapeId stays -1 when the shape has no nvSpPr, so findTargetShape then matches
				// only a shape whose id is -1.
				shapeId = (Integer)((OfficeElement)nonVisualProps.
								getChildAt(ElementType.P2006_CNVPR, 0)).
								getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue();
			}
			
			//Refresh the tree
			shapeNode.getRootTree().getProperties().setDirty(true);
			
			//Save the target style
			String key = shapeNode.getRootTree().getProperties().getName();
			targetStore = this.getHost().getContext().getSession().getDocument().getStyles().findStyle(key);
			
			// Save the selection offsets
			EditContext textHost = (EditContext)host;
			IndexRange selection = textHost.getSelection();
			
			if(selection != null) {
				NodePosition start = selection.getStart();
				NodePosition end = selection.getEnd();
				
				ShapeNode textShape = new ShapeNode(shapeNode);
				
				TreeNode txBody = shapeNode.getChild(ElementType.P2006_TXBODY);
				
				// The txBody marks and a copy of its content are attached before the shape itself.
				attachProps(txBody);
				attachEnd(txBody.getEnd());
				
				NodeSequence savedRuns = RangeCopier.copyNodes
											(txBody, txBody.getEnd());
				
				attach(savedRuns);
				attach(shapeNode);
				
				this.startOffset = textShape.getCharOffset(start);
				this.endOffset = textShape.getCharOffset(end);
			}
		}
	}
	
	/**
	 * Equal offsets give a cursor unless both are -1, and unequal offsets give a range. Offsets 4
	 * and 4 give a cursor at character 4, and 4 and 9 give a range. With both at -1 no selection
	 * is set.
	 */
	private void applyTextRange(ShapeNode textShape) {
		IndexRange selection = null;
		
		if(startOffset == endOffset 
							&& startOffset != -1)
			selection = new IndexRange(textShape.getPositionAt(startOffset));
		else if(startOffset != endOffset)
			selection = new IndexRange(textShape.getPositionAt(this.startOffset),
										textShape.getPositionAt(this.endOffset));
		
		//Update the selection
		if(selection != null) {
			EditContext textHost = (EditContext)this.getHost();
			
			textHost.setTextSelection(selection);
		}
	}

	/**
	 * Re-resolves the part and shape when needed, points the host at the shape's model and
	 * restores the stored selection.
	 */
	public final void prepare() {
		if(targetHandle != null && targetHandle.getState() == ImportState.IN_POOL) {
			PresentationSession  presentationSession = this.getHost().getContext().getSession();
			PresentationDocument  documentSession = presentationSession.getDocument();
			
			this.targetHandle = documentSession.findPart(targetId);
			
			// Aquire the target shape
			this.findTargetShape();
			
			// Select the new root
			this.resetFrame();
			
			this.getHost().getContext().selectSlide((SlideElement)this.shapeNode.getRootTree().getFirstNode());
			
			OfficeElement currentPartModel = (OfficeElement)this.getHost().getPartHolder().getNode();
			
			if(this.shapeNode != currentPartModel) {
				
				// Point the host at the shape's model
				this.getHost().setModel(shapeNode.getPartHolder());
				
				ShapeNode textShape = new ShapeNode(shapeNode);
			
				this.applyTextRange(textShape);
			}
		}
		else {
			OfficeElement currentPartModel = (OfficeElement)this.getHost().getPartHolder().getNode();
			
			// Check if the shape is still valid
			if(this.shapeNode.getTree() == null)
				this.findTargetShape();
			
			// Check to select the event model
			if(this.shapeNode != currentPartModel) {	
				//Reset the shape if the tree or its properties have been replaced
				if(shapeNode.getTree() == null || shapeNode.getTree().getProperties() == null)
					this.findTargetShape();
				
				this.getHost().setModel(shapeNode.getPartHolder());
				
				// Reset the selection
				ShapeNode textShape = new ShapeNode(shapeNode);
			
				this.applyTextRange(textShape);
			}
		}
		
		// Check the selection instead
		IndexRange selection = ((EditContext)this.getHost()).getSelection();
		
		if(selection == null) {
			ShapeNode textShape = new ShapeNode(shapeNode);
		
			this.applyTextRange(textShape);
		}
		
		// Text run actions skip this reset. Every other action reapplies the stored range.
		if(!(this instanceof TextRunItem)) {
			ShapeNode textShape = new ShapeNode(shapeNode);
		
			this.applyTextRange(textShape);
		}

		// Switch to the host of the shape's model if it changed
		ActionHost drawHost = this.getHost().getContext().findHost(shapeNode.getPartHolder());
		// The host switches only when both the host and its part holder differ.
		if(activeHost != drawHost
				&& activeHost.getPartHolder() != drawHost.getPartHolder()) {
			activeHost = drawHost;
	
			// Reset the active events
			ShapeNode textShape = new ShapeNode(shapeNode);
		
			this.applyTextRange(textShape);
		}
	}
	
	// Locates the target shape by its id
	public final void findTargetShape() {
		
		//Get the slide root
		TreeNode treeRoot = this.targetHandle.getSequence().getFirstNode();

		//Iterate on the shape nodes
		TreeNode spTree = treeRoot.getChildAt(ElementType.P2006_SPTREE, 0);
    	
    	TreeNode currentNode = spTree.getChildAt(ElementType.P2006_GRPSPPR, 0).getEnd().getNext();
    	
    	EndNode end = spTree.getEnd();
    	
    	// The loop leaves the last child to the check after it.
    	while(currentNode != null && currentNode.getEnd().getNext() != end) {
    		
    		if(currentNode.getKind() == ElementType.P2006_SP) {
    			OfficeElement shape = (OfficeElement)currentNode;
    			    			 			
    			if((OfficeElement)shape.getChildAt(ElementType.P2006_NVSPPR, 0) != null) {
	    			Attribute ida = (Attribute)((OfficeElement)((OfficeElement)shape.getChildAt(ElementType.P2006_NVSPPR, 0)).
	    					getChildAt(ElementType.P2006_CNVPR, 0)).
	    					getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
	    			
	    			int id = (Integer)ida.getValue();
	    			
	    			if(shapeId == id) {
		    			this.shapeNode = (OfficeElement)currentNode;
		    			
		    			TreeNode txBody = currentNode.getChildAt(ElementType.P2006_TXBODY, 0);
		    			
		    			this.attachProps(txBody);
		    			this.attachEnd(txBody.getEnd());
		    			
		    			// Attach the new node
		    			this.attach(this.shapeNode);
		    			
		    			return;
		    		}
    			}
    		}
    		
    		currentNode = currentNode.getEnd().getNext();
    	}
    	
    	if(currentNode.getKind() == ElementType.P2006_SP) {
			OfficeElement shape = (OfficeElement)currentNode;
			
			if(shape.getChildAt(ElementType.P2006_NVSPPR, 0) != null) {
    			Attribute ida = (Attribute)((OfficeElement)((OfficeElement)shape.getChildAt(ElementType.P2006_NVSPPR, 0)).
    					getChildAt(ElementType.P2006_CNVPR, 0)).
    					getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
    			
    			int id = (Integer)ida.getValue();
    			
    			if(shapeId == id) {
	    			this.shapeNode = (OfficeElement)currentNode;
	    			
	    			TreeNode txBody = currentNode.getChildAt(ElementType.P2006_TXBODY, 0);
	    			
	    			this.attachProps(txBody);
	    			this.attachEnd(txBody.getEnd());
	    				
	    			// Attach the new node
	    			this.attach(this.shapeNode);
	    		}
			}
		}
	}
	
	// Modifier
	public final void applyToContext(EditContext textHost) {
		// Splits runs at the selection edges so the walk sees whole runs, then sets the rebuilt
		// selection. Offsets are saved first, and a collapsed selection returns right after that.
		IndexRange shapeSelection = null;
		
		// Save the selection offsets
		IndexRange selection = textHost.getSelection();
		
		if(selection != null) {
			OfficeElement shapeNode = (OfficeElement)textHost.getPartHolder().getNode();
			
			ShapeNode textShape = new ShapeNode(shapeNode);
			
			this.startOffset = textShape.getCharOffset(selection.getStart());
			this.endOffset = textShape.getCharOffset(selection.getEnd());
		}
		
		// Stop on collapsed
		if(selection != null && !selection.hasExtent())
			return;
		
		// Rebuild if the selection is not null
		if(selection != null) {
			NodePosition start = selection.getStart();
			NodePosition end = selection.getEnd();
		
			// Setup the nodes
			OfficeElement startRun = start.getContainer().getParent().getParent();
			// The element two parents above each container is what sameParagraph compares.
			OfficeElement endRun = end.getContainer().getParent().getParent();
			
			// Save the end offset
			int endOffset = end.getOffset();
			
			// A container of size 0 counts as already at the end.
			boolean endIsLast = end.isLast() 
						|| end.getContainer().getLength() == 0;
			
			// Check to cut the saved text
			boolean sameParagraph = startRun == endRun;
			// This is the shift applied to the end offset when the start run is split in the same
			// element. If tail(3) leaves 7 of 10 characters, startOffset is 3 and an end offset of
			// 8 becomes 5 in the tail run.
			int startOffset = 0;
			TextCursor startCursor = null;
			// Split the start run when the selection starts inside it
			if(!start.isFirst()) {
				// Split off the start
				startCursor = new TextCursor(startRun);
				
				// Save text to diff
				int saveOffset = startCursor.getTextLength();
				
				// Split the run to the start offset
				startCursor = startCursor.tail(start.getOffset());
				
				// Save the difference in text
				if(sameParagraph)
					startOffset = saveOffset - startCursor.getTextLength();
								
				// Reselect the starting node
				start = startCursor.cursorAt(0);
			}
			
			// Check the end node
			if(selection.hasExtent()) {
				if(!endIsLast) {
										
					// Check the source
					if(sameParagraph) {
						if(startCursor != null) {
							// Redefine the end run
							endRun = startCursor.getNode();
							
							// Reset the end text
							end.setContainer(startCursor.getRunText(), (endOffset - startOffset));
						}
					}
					
					// Split after
					TextCursor cursor = new TextCursor(endRun);
					
					// The split falls one past the shifted end offset, so the end character stays
					// with the selected part. For example, end offset 8 with a shift of 3 splits
					// at 6.
					cursor.tail((endOffset + 1) - startOffset);

				}
				else {
					// Move the end into the split start run
					if(sameParagraph) {
						if(startCursor != null) {
							// Reset the end text
							int textLength = startCursor.getTextLength();
							
							// The end moves to the last character of the split run, or to 0 when
							// that run is empty.
							end.setContainer(startCursor.getRunText(), textLength != 0 ? (textLength -1) : 0);
						}
					}
				}
				
				// Build the range from the new start and end
				shapeSelection = new IndexRange(start, end);
			}
			else {
				if(!endIsLast) {
					//Split after
					OfficeElement startingElement = startCursor != null ? startCursor.getNode() : endRun;
					TextCursor cursor = new TextCursor(startingElement);
					
					cursor.tail(1);
					
					//Create a 0 offset point if necessary
					if(startCursor != null)
						end.setContainer(startCursor.getRunText(), 0);
				}
				
				shapeSelection = new IndexRange(start);
			}
		}
		
		// Walk the runs of the selection
		TextWalker.walkRuns
				(((ShapeElement)textHost.getPartHolder().getNode()), shapeSelection, new TextWalker.TextWalkerListener() {

			@Override
			public final void onSlide(ShapeNode slideContainer) {
				//Nothing to do here
			}

			@Override
			public final void onParagraph(Paragraph paragraph) {
				//Nothing to do here
			}

			// Every walked run is passed to onSplit, which subclasses override.
			@Override
			public final void onRun(TextCursor cursor) {
				
				// Save the split cursor
				onSplit(cursor);
			}
		});
		
		// With a null selection, shapeSelection stays null and is set as null.
		textHost.setSelection(shapeSelection);
	}
	
	/**
	 * Hook called for each run in the walked range. It does nothing here.
	 */
	public void onSplit(TextCursor cursor) {
		// Customized split procedures
	}
	
	/**
	 * Re-maps the part, re-finds the shape and runs the base redo, then restores the host, model
	 * and selection from the stored offsets.
	 */
	@Override
	public void redo() {	
		// Get the session
		PresentationSession  presentationSession = this.getHost().getContext().getSession();
		
		// Map the part if needed
		if(targetHandle != null && targetHandle.getState() == ImportState.IN_POOL) {
			this.targetHandle = presentationSession.getDocument().findPart(targetId);
			
			// Aquire the target shape
			this.findTargetShape();
			
			// Select the new root
			this.resetFrame();
			
			this.getHost().getContext().selectSlide((SlideElement)this.shapeNode.getRootTree().getFirstNode());
			
			OfficeElement currentPartModel = (OfficeElement)this.getHost().getPartHolder().getNode();
			
			if(this.shapeNode != currentPartModel) {
				
				// Point the host at the shape's model
				this.getHost().setModel(shapeNode.getPartHolder());
			}
		}
		
		// Check if the shape is still valid
		if(shapeNode.getRootTree() == null 
							|| shapeNode.getRootTree().getProperties() == null)
			this.findTargetShape();
		
		//Redo the main event
		super.redo();
		
		//Refresh the shape style container
		ModelNode shapeFrame = this.getRootHost().getPartHolder();
		// The root host's frame is emptied and the shape frame is marked dirty, locked and frozen.
		if(shapeFrame != null) {
			shapeFrame.getChildren().clear();
			
			shapeNode.getPartHolder().setDirty(true);
			shapeNode.getPartHolder().setLocked(true);
			shapeNode.getPartHolder().setFrozen(true);
		}
		
		// Resend the event targets
		if((this.getHost().getContext().getActiveHost() instanceof ShapeHost 
				|| this.getHost() 
					!= this.getHost().getContext().getActiveHost())) {
	
			this.getHost().getContext().getEditor().select(shapeNode);
	
			// Switch to the host of the shape's model if it changed
			ActionHost drawHost = this.getHost().getContext().findHost(shapeNode.getPartHolder());
			if(activeHost != drawHost
					&& activeHost.getPartHolder() != drawHost.getPartHolder()) {
				activeHost = drawHost;
			}
		}
		
		// Reselect the slide or select the shape itself
		if(shapeNode.getPartHolder() != null) {
			// With a part holder the slide is selected; without one the shape itself is selected.
			SlideElement slide = (SlideElement)targetHandle.getSequence().getFirstNode();

			this.getHost().getContext().getEditor().select(slide);
		}
		else
			this.getHost().getContext().getEditor().select(this.shapeNode);
		
		// Get the text host
		ActionHost presentationHost = this.getHost().getContext().getActiveHost();
		EditContext textHost = (EditContext)presentationHost;

		// Get the current model node
		OfficeElement currentNode = (OfficeElement)textHost.getPartHolder().getNode();

		// The model is reset when either the node or its part holder differs.
		if(this.shapeNode != currentNode
				|| this.shapeNode.getPartHolder() != currentNode.getPartHolder()) {
			
			// Redefine the model
			currentNode = this.shapeNode;
			
			// Point the host at the shape's model
			this.getHost().setModel(shapeNode.getPartHolder());
		}
		
		// Derive the selection to the cached selection endpoints
		ShapeNode textShape = new ShapeNode(currentNode);
		
		IndexRange selection = null;
		
		// Same offset rules as applyTextRange: equal offsets other than -1 give a cursor, and both
		// at -1 give no selection.
		if(startOffset == endOffset 
							&& startOffset != -1)
			selection = new IndexRange(textShape.getPositionAt(startOffset));
		else if(startOffset != endOffset)
			selection = new IndexRange(textShape.getPositionAt(startOffset),
										textShape.getPositionAt(endOffset));
		
		// Run selection if the event is a TextRunItem
		if(this instanceof TextRunItem)
			textHost.setTextSelection(selection);
		else
			textHost.setSelection(selection);
		
		// After the selection is set, the host value tied to the action's type is cleared: bold,
		// color, italic, size 0 or style.
		if(this instanceof ApplyAttributeAction)
			textHost.setBold((FontWeight)null);
		
		if(this instanceof ApplyColorAction)
			textHost.setColor((ColorValue)null);
		
		if(this instanceof ApplyFontAction)
			textHost.setItalic((FontSlant)null);
				
		if(this instanceof SetSizeAction)
			textHost.setSize(0);
		
		if(this instanceof ApplyStyleAction)
			textHost.setStyle(null);
	}
}
