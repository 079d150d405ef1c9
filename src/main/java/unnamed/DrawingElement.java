package unnamed;

/**
 * Java content class for Document Drawing element declaration.
 */
public final class DrawingElement extends OfficeElement {
	public DrawingElement(NodeCursor index) {
		super(index, ElementType.DSP2008_DRAWING);
	}

	public DrawingElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

	/**
	 * A plain reference held beside the tree. The final reset does not clear it.
	 */
	private TreeNode drawing;

	/**
	 * Get the drawing
	 * 
	 * @return node
	 */

	public final TreeNode getDrawing() {
		return drawing;
	}

	/**
	 * Set the drawing
	 * 
	 * @param node
	 *            drawing node
	 */
	public final void setDrawing(TreeNode node) {
		this.drawing = node;
	}
}
