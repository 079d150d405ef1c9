/*
 * Base for edits to a shape's spPr properties. prepare finds the shape, reloading the part when it
 * is pooled, marks its frame model dirty, locked and frozen, detaches it from the model tree and
 * selects the shape. The subclasses call prepare, record spPr, change it through ShapeNode and
 * then call execute. execute and redo share executeBase, which resets the frame, sets the same
 * three flags and selects the slide. findTargetShape here matches only sp elements; on a hit it
 * records the shape, its spPr and the spPr end through the attach methods.
 */
package unnamed;

public class ShapeEditAction 
							extends ShapeAction
{
	//Fields
	protected OfficeElement shapeProps;
	
	public ShapeEditAction(ActionHost host, OfficeElement shape) {
		super(host, shape);
	}
	
	private void findTargetShape() {
		
		TreeNode slideRoot = part.getSequence().getFirstNode();
		
		TreeNode spTree = slideRoot.getChildAt(ElementType.P2006_SPTREE, 0);
    	
    	TreeNode currentNode = spTree.getChildAt(ElementType.P2006_GRPSPPR, 0).getEnd().getNext();
    	
    	EndNode end = spTree.getEnd();
    	
    	// Tests every spTree child after grpSpPr except the last, which is tested after the loop.
    	// A match records shape, spPr and spPr end in that order, the same order the subclasses
    	// use before changing spPr, then stores the slide root. Without a match the fields stay as
    	// they were.
    	while(currentNode != null && currentNode.getEnd().getNext() != end) {
    		
    		if(currentNode.getKind() == ElementType.P2006_SP) {
    			OfficeElement shape = (OfficeElement)currentNode;
    			    			 			
    			if((OfficeElement)shape.getChildAt(ElementType.P2006_NVSPPR, 0) != null) {
	    			Attribute ida = (Attribute)((OfficeElement)((OfficeElement)shape.getChildAt(ElementType.P2006_NVSPPR, 0)).
	    					getChildAt(ElementType.P2006_CNVPR, 0)).
	    					getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
	    			
	    			int id = (Integer)ida.getValue();
	    			
	    			if(shapeId == id) {
		    			this.shape = (OfficeElement)currentNode;
		    			this.shapeProps = (OfficeElement)shape.getChildAt(ElementType.P2006_SPPR, 0);
		    			
		    			//Save start/ end
		    			attach(this.shape);
		    			attachProps(this.shapeProps);
		    			attachEnd(this.shapeProps.getEnd());
		    			
		    			this.slide = (SlideElement)slideRoot;
		    			
		    			return;
		    		}
    			}
    		}
    		
    		currentNode = currentNode.getEnd().getNext();
    	}

    	if(currentNode.getKind() == ElementType.P2006_SP) {
			OfficeElement shape = (OfficeElement)currentNode;
			
			if(shape.getChildAt(ElementType.P2006_NVSPPR, 0) != null) {
    			Attribute ida = (Attribute)((OfficeElement)((OfficeElement)(shape.getChildAt(ElementType.P2006_NVSPPR, 0))).
    					getChildAt(ElementType.P2006_CNVPR, 0)).
    					getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
    			
    			int id = (Integer)ida.getValue();
    			
    			if(shapeId == id) {
	    			this.shape = (OfficeElement)currentNode;
	    			this.shapeProps = (OfficeElement)shape.getChildAt(ElementType.P2006_SPPR, 0);
	    			//Save start/ end
	    			attach(this.shape);
	    			attachProps(this.shapeProps);
	    			attachEnd(this.shapeProps.getEnd());
	    			
	    			this.slide = (SlideElement)slideRoot;
	    		}
			}
		}
	}
	
	// Prepares the shape for editing
	public final  void prepare() {
		//Find the target shape
		if(part != null && part.getState() == ImportState.IN_POOL) {
			PresentationSession  presentationSession = this.getHost().getContext().getSession();
			PresentationDocument  documentSession = presentationSession.getDocument();
			this.part = documentSession.findPart(partId);
			this.findTargetShape();
		
			this.getHost().getContext().selectSlide(slide);
		}
		
		// A null tree means the stored shape node is no longer in a document tree, so it is looked
		// up again by id.
		if(this.shape.getTree() == null)
			this.findTargetShape();
		
		// The frame is dirtied, locked and frozen before its children are cleared and it is removed
		// from its parent's children.
		this.shape.getPartHolder().setDirty(true);
		this.shape.getPartHolder().setLocked(true);
		this.shape.getPartHolder().setFrozen(true);
		
		// Clear Children
		this.shape.getPartHolder().getChildren().clear();
		this.shape.getPartHolder().getParentModel().getChildren().remove(this.shape.getPartHolder());
		
		// Clear underlying partModels
		TreeNode node = this.shape;
		while(node != this.shape.getEnd()) {
			node.setPartHolder(null);
			node = node.getNext();
		}
		
		// Select shape
		this.getHost().getContext().getEditor().select(this.shape);

		// Reset the event host
		ActionHost host = this.getHost().getContext().findHost(shape.getPartHolder());
		this.getHost().setModel(shape.getPartHolder());
	}
	
	@Override
	public void execute() { 
		this.executeBase();
	}
	
	/**
	 * Shared by execute and the end of redo; it only resets and flags the frame and selects the
	 * slide, changing no nodes.
	 */
	private void executeBase() {
		//Reset the frame
		this.resetFrame();
		
		//Select the drawFrame instead
		this.shape.getPartHolder().setDirty(true);
		this.shape.getPartHolder().setLocked(true);
		this.shape.getPartHolder().setFrozen(true);
		
		// Select slide
		this.getHost().getContext().getEditor().select(slide);

		// Reset the event host
		ActionHost host = this.getHost().getContext().findHost(shape.getPartHolder());
	}
	
	@Override
	public final void redo() {
		//Reset the frame
		this.resetFrame();
		
		//Check import status
		if(this.part != null && this.part.getState() == ImportState.IN_POOL) {
			PresentationSession  presentationSession = this.getHost().getContext().getSession();
			PresentationDocument  documentSession = presentationSession.getDocument();
			this.part = documentSession.findPart(partId);
			this.findTargetShape();
		}
		
		//Find the shape tree
		if(shape.getRootTree() == null 
				|| shape.getRootTree().getProperties() == null)
			this.findTargetShape();
		
		//Redo the base action
		super.redo();
		
		//Reselect slide
		if(this.getHost().getContext().getActiveSlide() != slide) {
			// Reached when another slide is active: this action's slide is selected and the host
			// takes the slide's model.
			this.getHost().getContext().selectSlide(this.slide);
			
			this.getHost().setModel(slide.getPartHolder());
		}
		else {
			// The slide is already active, so it is only selected in the editor, and the host
			// moves to the shape's model only when it shows another node.
			this.getHost().getContext().getEditor().select(this.slide);
		
			OfficeElement currentPartModel = (OfficeElement)((EditContext)this.getHost()).
																		getPartHolder().getNode();
		
			if(this.shape != currentPartModel)
				this.getHost().setModel(shape.getPartHolder());

			// Validate the event host
			ActionHost host = this.getHost().getContext().findHost(slide.getPartHolder());
		}
		
		// Running the base step again reapplies the frame reset and the flags after redo.
		this.executeBase();
	}
}
