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
	protected Object shapeStyle;

	// The recorded range and the content kept for the swap.
	private TreeNode rangeStart;
	private EndNode rangeEnd;
	private OfficeElement rangeParent;
	private NodeSequence keptContent;
	private boolean committed;

	// Shape and slide the action works on.
	private OfficeElement shape;
	private EndNode shapeEnd;
	private OfficeElement container;
	private OfficeElement start;
	private OfficeElement insertionPoint;
	private NodeSequence fragment;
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

	/** Locks what the user may change of the shape while the action holds it. */
	public void setLockFlags() {
	}

	/** Whether the action changes the slide list only, not a slide's content. */
	public boolean isSlideOnly() {
		return false;
	}

	/** Whether no later action may merge into this one. */
	public boolean isFinal() {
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

	protected void attach(OfficeElement element) {
		replaceContent(element);
	}

	/** The text body a paragraph task changes, from its start node to its end node. */
	protected void setTextBody(TreeNode txBody) {
		removeContent(txBody);
	}

	protected void setTextBodyEnd(EndNode end) {
		insertContent(end);
	}

	protected void setTargetShape(OfficeElement shape) {
		replaceContent(shape);
	}

	/** A paragraph task is done with the shape: its part is to be written again. */
	protected void finishShape() {
		if (rangeStart != null && rangeStart.getTree() != null && rangeStart.getTree().getProperties() != null) {
			rangeStart.getTree().getProperties().setModified(true);
		}
		markModified();
	}

	/** The editor context the action works in. */
	public ActionContext getDocument() {
		return host.getContext();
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

	// Shape and slide bookkeeping: the shape acted on (or the shape it goes before), the element
	// holding it, the slide an insert starts from, and the nodes taken out of the tree.

	protected void setShape(OfficeElement shape) {
		this.shape = shape;
	}

	protected void setEnd(EndNode end) {
		this.shapeEnd = end;
	}

	protected void setContainer(OfficeElement container) {
		this.container = container;
	}

	/** The nodes of the shape taken out of the tree. */
	protected void setContainer(NodeSequence fragment) {
		this.fragment = fragment;
	}

	/** The element an insert puts its shape into (the slide it was started on). */
	public OfficeElement getStart() {
		return start;
	}

	/** The shape acted on. */
	public OfficeElement getNode() {
		return shape;
	}

	/** The nodes of the shape taken out of the tree. */
	public NodeSequence getElement() {
		return fragment;
	}

	public NodeSequence getSequence() {
		return fragment;
	}

	/** The element holding the shape. */
	public OfficeElement getAnchorElement() {
		return container;
	}

	/** The shape the action's shape goes back before (null: at the end of the shape tree). */
	public OfficeElement getAnchorPart() {
		return shape;
	}

	/** Starts the action on a slide: the slide is where an insert puts its shape. */
	protected void detach(OfficeElement slide) {
		this.start = slide;
	}

	/** The nodes the action took out of the tree, kept to put back. */
	protected void detach(NodeSequence removed) {
		this.fragment = removed;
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

	public void setInsertionPoint(OfficeElement point) {
		this.insertionPoint = point;
	}

	/** Where saved nodes go back in: before this shape, or at the end of the shape tree. */
	public OfficeElement getInsertionPoint() {
		return insertionPoint;
	}

	/** The slide the action changed lists, by its index; -1 for actions on shapes. */
	public int getSlideIndex() {
		return -1;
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
