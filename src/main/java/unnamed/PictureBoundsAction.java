/*
 * Records a picture frame's position and size when the action is built, and finds the target shape
 * again when its slide part is in the pool. prepare and redo reload the part by partId when its
 * state is IN_POOL. They then scan the part's shape tree for an sp or pic whose cNvPr id equals
 * shapeId, storing it in shape and slide. prepare also selects that slide, and redo also points
 * the host at the slide's model. finishPicture detaches the shape's frame model from the model
 * tree, clears the part holders of the shape's nodes and selects the picture.
 */
package unnamed;

public class PictureBoundsAction 
							extends ShapeAction
{
	// Fields
	protected int boundsX;
	protected int boundsY;
	protected int boundsWidth;
	protected int boundsHeight;
	
	public PictureBoundsAction(ActionHost host, OfficeElement shape) {
		super(host, shape);
		
		//Save to redraw
		ModelNode drawFrame = this.shape.getPartHolder();
		
		boundsX = (int) drawFrame.getX();
		boundsY = (int) drawFrame.getY();
		boundsWidth = (int) drawFrame.getWidth();
		boundsHeight = (int) drawFrame.getHeight();
	}
	
	/**
	 * Starts at the sibling after grpSpPr and steps over whole subtrees by jumping to each node's
	 * end node. The loop stops on the last child of spTree, so that child is tested after the
	 * loop. Example: with grpSpPr, sp id 2 and pic id 5, the loop tests sp 2, stops at the pic,
	 * and pic 5 is tested below. If nothing matches, shape and slide keep their earlier values.
	 */
	private void findTargetShape() {
		
		TreeNode slideRoot = part.getSequence().getFirstNode();
		
		TreeNode spTree = slideRoot.getChildAt(ElementType.P2006_SPTREE, 0);
    	
    	TreeNode currentNode = spTree.getChildAt(ElementType.P2006_GRPSPPR, 0).getEnd().getNext();
    	
    	EndNode end = spTree.getEnd();
    	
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
		    			this.slide = (SlideElement)slideRoot;
		    			return;
		    		}
    			}
    		}
    		
    		if(currentNode.getKind() == ElementType.P2006_PIC) {
    			OfficeElement shape = (OfficeElement)currentNode;
    			
    			if((OfficeElement)shape.getChildAt(ElementType.P2006_NVPICPR, 0) != null) {
	    			Attribute ida = (Attribute)((OfficeElement)((OfficeElement)shape.getChildAt(ElementType.P2006_NVPICPR, 0)).
	    					getChildAt(ElementType.P2006_CNVPR, 0)).
	    					getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
	    			
	    			int id = (Integer)ida.getValue();
	    			
	    			if(shapeId == id) {
		    			this.shape = (OfficeElement)currentNode;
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
	    			this.slide = (SlideElement)slideRoot;
	    			return;
	    		}
			}
		}
		
		if(currentNode.getKind() == ElementType.P2006_PIC) {
			OfficeElement shape = (OfficeElement)currentNode;
			
			if((OfficeElement)shape.getChildAt(ElementType.P2006_NVPICPR, 0) != null) {
    			Attribute ida = (Attribute)(((OfficeElement)((OfficeElement)(shape.getChildAt(ElementType.P2006_NVPICPR, 0))).
    					getChildAt(ElementType.P2006_CNVPR, 0)).
    					getAttribute(PropertyKey.PR_P2006_CNVPR_ID));
    			
    			int id = (Integer)ida.getValue();
    			
    			if(shapeId == id) {
	    			this.shape = (OfficeElement)currentNode;
	    			this.slide = (SlideElement)slideRoot;
	    		}
			}
		}
	}
	
	public final void prepare() {
		if(part != null && part.getState() == ImportState.IN_POOL) {
			PresentationSession  presentationSession = this.getHost().getContext().getSession();
			PresentationDocument  documentSession = presentationSession.getDocument();
			this.part = documentSession.findPart(partId);
			this.findTargetShape();
			this.getHost().getContext().selectSlide(slide);
		}
		
		// Runs even after the branch above, so shape and slide are refreshed from the current part
		// on every call.
		this.findTargetShape();
	}
	
	public final  void finishPicture() {
		// Reset the parent frame
		this.resetFrame();
		
		//Select the drawFrame instead
		this.shape.getPartHolder().setDirty(true);
		this.shape.getPartHolder().setLocked(true);
		
		// Clear Children
		this.shape.getPartHolder().getChildren().clear();
		this.shape.getPartHolder().getParentModel().getChildren().remove(this.shape.getPartHolder());
		
		// Clear underlying partModels
		ModelNode frame = this.shape.getPartHolder();
		TreeNode node = this.shape;
		// Visits the shape and every node inside it up to, but not including, its end node.
		while(node != this.shape.getEnd()) {
			node.setPartHolder(null);
			node = node.getNext();
		}
		
		// Select picture
		this.getHost().getContext().getEditor().select(this.shape);

		// Reset the event host
		ActionHost host = this.getHost().getContext().findHost(frame);
		this.getHost().setModel(frame);
	}
	
	@Override
	public  void redo() {
		//Check import status
		if(this.part != null && this.part.getState() == ImportState.IN_POOL) {
			PresentationSession  presentationSession = this.getHost().getContext().getSession();
			PresentationDocument  documentSession = presentationSession.getDocument();
			this.part = documentSession.findPart(partId);
			this.findTargetShape();
			this.getHost().getContext().selectSlide(slide);
			this.getHost().setModel(this.slide.getPartHolder());
		}
		
		//Find the shape tree
		this.findTargetShape();
	}
}
