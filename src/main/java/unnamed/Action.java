package unnamed;

/**
 * An undoable edit of the 001 node tree, run on an ActionHost. An action records the range of
 * nodes it changes (from a start node to its end node) and the content that stood there before;
 * undo and redo swap the range with the kept content, so each keeps the other state.
 */
public abstract class Action {
	private final ActionHost host;
	/** The host of the edited shape's model, followed when the part is reloaded. */
	protected ActionHost activeHost;
	protected ActionHost pendingHost;
	/** Index of the owner's font in the presentation's font set; -1 until resolved. */
	protected int fontIndex = -1;
	protected Object targetStore;
	protected Object layoutRef;
	protected Object previousSelection;

	// The recorded range and the content kept for the swap.
	private TreeNode rangeStart;
	private EndNode rangeEnd;
	private OfficeElement rangeParent;
	private NodeSequence keptContent;
	private boolean committed;

	// Shape and slide the action works on.
	private TreeNode shape;
	private EndNode shapeEnd;
	private OfficeElement container;
	private SlideElement targetSlide;
	private NodeSequence savedNodes;

	public Action(ActionHost host) {
		this.host = host;
		this.activeHost = host;
	}

	public ActionHost getHost() {
		return host;
	}

	/** The host the action edits in now: the shape's host once it has been found again. */
	public ActionHost getContext() {
		return activeHost != null ? activeHost : host;
	}

	public ActionHost getRootHost() {
		return host.getOwner();
	}

	public void execute() {
	}

	/** Puts back the content kept before the edit; the edited content is kept for redo. */
	public void undo() {
		swapContent();
	}

	public void redo() {
		if (committed) swapContent();
		else execute();
	}

	public boolean canExecute() {
		return true;
	}

	public boolean isModifying() {
		return true;
	}

	public boolean isReversible() {
		return true;
	}

	public boolean needsUndo() {
		return isReversible();
	}

	public boolean isVisibleInHistory() {
		return true;
	}

	public boolean isRepeatable() {
		return false;
	}

	public boolean isRestricted() {
		return false;
	}

	public boolean keepsSelection() {
		return false;
	}

	public boolean canMerge() {
		return false;
	}

	// Range recording.

	/** The first node of the range this action replaces. */
	protected void removeContent(TreeNode start) {
		rangeStart = start;
	}

	/** The last node (the end node) of the range this action replaces. */
	protected void insertContent(EndNode end) {
		rangeEnd = end;
	}

	/** The content of the range before the edit, as a copy. */
	protected void replaceContent(NodeSequence before) {
		keptContent = before;
	}

	/** The element holding the range. */
	protected void replaceContent(OfficeElement parent) {
		rangeParent = parent;
	}

	protected void attachProps(TreeNode start) {
		removeContent(start);
	}

	protected void attachEnd(EndNode end) {
		insertContent(end);
	}

	protected void attach(NodeSequence before) {
		replaceContent(before);
	}

	protected void attach(TreeNode element) {
		if (element instanceof OfficeElement) replaceContent((OfficeElement) element);
	}

	/** Ends the recording: the edit is done and undo may swap it back. */
	protected void commit() {
		committed = keptContent != null && rangeStart != null;
		markModified();
	}

	public void markModified() {
		host.getContext().setModified(true);
	}

	/**
	 * Exchanges the recorded range of the tree with the kept content: the range's nodes move to a
	 * tree of their own, the kept nodes move in at the same place.
	 */
	private void swapContent() {
		if (!committed || rangeStart == null || rangeStart.getTree() == null) return;
		NodeSequence tree = rangeStart.getTree();
		TreeNode before = rangeStart.getPrevious();
		DocumentTree out = new DocumentTree();
		TreeNode after = rangeEnd != null ? rangeEnd.getNext() : null;
		out.insertBefore(new NodeCursor((NodeSequence) out), rangeStart, after);
		TreeNode first = keptContent.getFirstNode();
		NodeCursor anchor = before != null ? new NodeCursor(before) : new NodeCursor(tree);
		tree.insertBefore(anchor, first, null);
		rangeStart = first;
		rangeEnd = first != null ? first.getEnd() : null;
		keptContent = out;
		refreshShape();
	}

	protected void refreshShape() {
		if (rangeParent != null) host.getContext().getEditor().update(rangeParent);
	}

	// Shape and slide bookkeeping.

	protected void setShape(TreeNode shape) {
		this.shape = shape;
	}

	protected void setEnd(EndNode end) {
		this.shapeEnd = end;
	}

	protected void setContainer(OfficeElement container) {
		this.container = container;
	}

	/** The shape the action works on. */
	public TreeNode getStart() {
		return shape;
	}

	public TreeNode getNode() {
		return shape;
	}

	public OfficeElement getElement() {
		return container;
	}

	public OfficeElement getAnchorElement() {
		return container;
	}

	public EndNode getAnchorPart() {
		return shapeEnd;
	}

	public NodeSequence getSequence() {
		return shape != null ? shape.getTree() : container != null ? container.getTree() : null;
	}

	protected void detach(TreeNode node) {
		if (node == shape) shape = null;
		if (node == container) container = null;
	}

	/** The nodes the action took out of the tree, kept to put back. */
	protected void detach(NodeSequence removed) {
		savedNodes = removed;
	}

	public void setTargetSlide(SlideElement slide) {
		this.targetSlide = slide;
	}

	public SlideElement getTargetSlide() {
		return targetSlide;
	}

	public void setSavedNodes(NodeSequence nodes) {
		this.savedNodes = nodes;
	}

	public NodeSequence getSavedNodes() {
		return savedNodes;
	}

	/** Where saved nodes go back in: before the kept shape, or at the slide's end. */
	public TreeNode getInsertionPoint() {
		return shape != null ? shape : shapeEnd;
	}

	/** Redraws the slide of the action's shape. */
	public void refreshSlide() {
		SlideElement slide = targetSlide;
		if (slide == null && shape != null && shape.getTree() != null) slide = (SlideElement) shape.getTree().getFirstNode();
		if (slide != null) host.getContext().getEditor().updateSlide(slide);
	}

	/** Sets the host back to the owner's frame, dropping the text host of the edit. */
	public void resetFrame() {
		activeHost = host.getOwner();
	}
}
