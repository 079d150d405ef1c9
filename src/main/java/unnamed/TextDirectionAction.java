/*
 * Sets the vert attribute of a text shape's bodyPr to the requested direction, keeping the
 * previous value, then rebuilds the shape's view and restores the selection. Selection endpoints
 * are stored as character offsets at construction, so they can be mapped back to positions after
 * the shape's nodes are reworked. resetFrame here locks, hides and freezes the frame.
 */
package unnamed;

import java.util.ArrayList;

public final class TextDirectionAction 
										extends TextShapeTask
{
	// Fields
	private TextDirection textDirection;
	/**
	 * Both stay -1 when there was no selection at construction.
	 */
	private int startIndex = -1;
	private int endIndex = -1;
	private TextDirection layoutMode;
	
	public TextDirectionAction
						(ActionHost host, 
						ArrayList<ParagraphElement> paragraphs, 
						TextDirection direction) {
		
		super(host, paragraphs);
		// layoutMode is the direction to apply; textDirection later holds the value found before
		// the change.
		this.layoutMode = direction;
		
		// Save selection
		EditContext textHost = (EditContext)host;
		IndexRange selection = textHost.getSelection();
		
		if(selection != null) {
			NodePosition start = selection.getStart();
			NodePosition end = selection.getEnd();
			
			ShapeNode shapeNode = new ShapeNode(shape);
			
			startIndex = shapeNode.getCharOffset(start);
			endIndex = shapeNode.getCharOffset(end);
		}
	}
	
	private void applyResult(ShapeNode textShape) {
		this.resetFrame();
		
		EditContext textHost = (EditContext)this.getHost();
		IndexRange selection = textHost.getSelection();
		
		boolean isCursor = false;
		// Start and end are compared by reference, so only a selection holding the same position
		// object counts as a caret and is restored as one.
		if(selection != null)
			isCursor = selection.getStart() == selection.getEnd();
		
		this.shape.getPartHolder().getChildren().clear();
		this.shape.getPartHolder().getParentModel().getChildren().remove(this.shape.getPartHolder());
		
		// Clear underlying partModels
		TreeNode node = this.shape;
		while(node != this.shape.getEnd()) {
			node.setPartHolder(null);
			node = node.getNext();
		}
		
		// Select slide
		SlideElement currentSlide = (SlideElement)this.getHost().getContext().getPartHolder().getNode();
		this.getHost().getContext().getEditor().select(currentSlide);

		// Point the host at the shape's model
		this.getHost().setModel(this.shape.getPartHolder());
		
		// Reset the selection
		if(selection != null) {
			// A caret is rebuilt at startIndex alone; a range maps both stored offsets back to
			// positions in the updated shape.
			if(isCursor)
				textHost.setSelection(new IndexRange(textShape.getPositionAt(startIndex)));
			else
				textHost.setSelection(new IndexRange(textShape.getPositionAt(startIndex),
																	textShape.getPositionAt(endIndex)));
		}
	}
	
	@Override
	public final void resetFrame() {
		ModelNode drawFrame = shape.getPartHolder();
	
		if(drawFrame != null) {
			drawFrame.setLocked(true);
			drawFrame.setHidden(true);
			drawFrame.setFrozen(true);
		}
	}
	
	@Override
	public final void execute() {
		
		refreshShape();
		
		OfficeElement bodyNode = (OfficeElement)shape.getChildAt(ElementType.A2006_BODYPR, 0);
		
		Attribute direction = (Attribute)bodyNode.getAttribute(PropertyKey.PR_A2006_BODYPR_VERT);
		
		// The current vert value is saved before the change. A missing value counts as HORZ.
		textDirection = (TextDirection)direction.getValue();
		
		if(textDirection == null)
			textDirection = TextDirection.HORZ;
		
		ShapeNode shapeNode = new ShapeNode(shape);
		
		shapeNode.setTextVertical(bodyNode, layoutMode);
		
		this.applyResult(shapeNode);
	}
	
	@Override
	public final void redo() {
		// Redo does not save the old value again; it only reapplies layoutMode before rebuilding
		// the view.
		super.redo();
		
		ShapeNode shapeNode = new ShapeNode(shape);
		
		shapeNode.setTextVertical((OfficeElement)shape.getChildAt(ElementType.A2006_BODYPR, 0), layoutMode);
		
		this.applyResult(shapeNode);
	}
}
