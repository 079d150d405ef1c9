package unnamed;

/**
 * A node of the layout model, bound to a node of the presentation tree: its box (relative to its
 * parent), margins, flow direction, children, and the flags the formatters use to decide what
 * still needs formatting or layout.
 */
public class ModelNode extends AbstractNode<ModelNode> {
	private TreeNode officeNode;
	private ChildList children;
	private ModelNode owner;
	private TextDirection textDirection;
	private float x, y, width, height;
	private float absoluteX, absoluteY;
	private float marginTop, marginRight, marginBottom, marginLeft;
	private float spacing;
	private float maxWidth = Float.MAX_VALUE;
	private boolean needsFormat = true;
	private boolean needsLayout = true;
	private boolean needsPosition = true;
	private boolean formatted;
	private boolean dirtyWidth, dirtyHeight, dirtyFlag;
	private boolean wrapped;

	/** Layout nodes flow from left to right unless told otherwise. */
	public static TextDirection getDefaultTextDirection() {
		return TextDirection.HORZ_LTR;
	}

	public final TreeNode getOfficeNode() {
		return officeNode;
	}

	public TreeNode getNode() {
		return officeNode;
	}

	public final TreeNode getTreeNode() {
		return officeNode;
	}

	public final TreeNode getSourceNode() {
		return officeNode;
	}

	public final void setOfficeNode(TreeNode node) {
		officeNode = node;
	}

	public final void bindNode(TreeNode node) {
		officeNode = node;
	}

	public final void setTreeNode(TreeNode node) {
		officeNode = node;
	}

	public final void setSourceNode(TreeNode node) {
		officeNode = node;
	}

	/** Drops this node's layout (to be formatted again) and gives itself back. */
	public final ModelNode removeAttribute() {
		resetLayout();
		getChildren().clear();
		return this;
	}

	/** The document the node's tree (or the nearest ancestor's with one) stands in, or null. */
	public final DocumentContext getDocument() {
		for (ModelNode n = this; n != null; n = n.getParent()) {
			TreeNode t = n.getNode();
			if (t != null && t.getTree() != null && t.getDocument() != null) return t.getDocument();
		}
		return null;
	}

	public final ChildList getChildren() {
		if (children == null) children = new ChildList(this);
		return children;
	}

	public final ChildList getChildList() {
		return getChildren();
	}

	/** The node whose child list holds this one, or null. */
	public final ModelNode getParent() {
		return sequence instanceof ChildList ? ((ChildList) sequence).owner : null;
	}

	public final ModelNode getParentNode() {
		return getParent();
	}

	public final ModelNode getNextSibling() {
		return getNext();
	}

	public final ModelNode getPreviousSibling() {
		return getPrevious();
	}

	public final ModelNode getPreviousNode() {
		return getPrevious();
	}

	/** The next node in flow order: the next sibling, else the parent's. */
	public final ModelNode getNextFlowNode() {
		for (ModelNode n = this; n != null; n = n.getParent()) {
			if (n.getNext() != null) return n.getNext();
		}
		return null;
	}

	/** Whether this node is in no child list. */
	public final boolean isDetached() {
		return sequence == null;
	}

	/** The node that owns this one's content (a text run's paragraph, say); the parent unless set. */
	public final ModelNode getOwner() {
		return owner != null ? owner : getParent();
	}

	public final void setOwner(ModelNode owner) {
		this.owner = owner;
	}

	public final void setDirtyFlag(boolean dirty) {
		dirtyFlag = dirty;
	}

	public final boolean isDirty() {
		return dirtyFlag;
	}

	public TextDirection getTextDirection() {
		return textDirection != null ? textDirection : getDefaultTextDirection();
	}

	public final TextDirection getDirection() {
		return getTextDirection();
	}

	public final void setTextDirection(TextDirection dir) {
		textDirection = dir;
	}

	/** Logic nodes group others without a box of their own. */
	public boolean isLogic() {
		return false;
	}

	public boolean skipsChildLayout() {
		return false;
	}

	public boolean isFixed() {
		return false;
	}

	public boolean isOffsetFixed() {
		return false;
	}

	public final boolean needsFormat() {
		return needsFormat;
	}

	public final void setNeedsFormat(boolean b) {
		needsFormat = b;
	}

	public final boolean needsLayout() {
		return needsLayout;
	}

	public final void setNeedsLayout(boolean b) {
		needsLayout = b;
	}

	public final boolean needsPosition() {
		return needsPosition;
	}

	public final void setFormatted(boolean b) {
		formatted = b;
		if (b) needsPosition = false;
	}

	public final void setDirtyWidth(boolean b) {
		dirtyWidth = b;
	}

	public final void setDirtyHeight(boolean b) {
		dirtyHeight = b;
	}

	/** Marks this node for a new layout pass. */
	public void resetLayout() {
		needsFormat = true;
		needsLayout = true;
		needsPosition = true;
		formatted = false;
	}

	/** Done with the layout of this node. */
	public void finishLayout() {
		needsLayout = false;
		formatted = true;
	}

	/** Lays this node out on its own: its box holds its children. */
	public void layoutSelf() {
		BoundsBox box = new BoundsBox();
		measureChildren(box, null);
		if (box.isValid()) setSize(Math.max(width, box.getRight()), Math.max(height, box.getBottom()));
		finishLayout();
	}

	/** The union of the children's boxes (relative to this node), children before stop only. */
	public final BoundsBox measureChildren(BoundsBox out, ModelNode stop) {
		float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
		for (ModelNode c = children == null ? null : children.getHead(); c != null && c != stop; c = c.getNext()) {
			l = Math.min(l, c.x);
			t = Math.min(t, c.y);
			r = Math.max(r, c.x + c.width);
			b = Math.max(b, c.y + c.height);
		}
		if (l == Float.MAX_VALUE) out.setRect(0, 0, 0, 0);
		else out.setRect(l, t, r - l, b - t);
		return out;
	}

	public final void setWrap(ModelNode child, boolean wrap) {
		child.wrapped = wrap;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final float getLeft() {
		return x;
	}

	public final float getTop() {
		return y;
	}

	public final float getRight() {
		return x + width;
	}

	public final float getBottom() {
		return y + height;
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final void setY(float y) {
		this.y = y;
	}

	public final void shiftX(float d) {
		x += d;
	}

	public final void shiftY(float d) {
		y += d;
	}

	public final float getOffsetX() {
		return x;
	}

	public final float getOffsetY() {
		return y;
	}

	public final void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public final void setWidth(float w) {
		width = w;
	}

	public final void setHeight(float h) {
		height = h;
	}

	public final void setOffsetY(float v) {
		y = v;
	}

	public final void setLayoutWidth(float w) {
		width = w;
	}

	public final void setLayoutHeight(float h) {
		height = h;
	}

	public final void setSize(float w, float h) {
		width = w;
		height = h;
	}

	public final float getMaxWidth() {
		return maxWidth;
	}

	public final void setMaxWidth(float w) {
		maxWidth = w;
	}

	public final void setBounds(BoundsBox box) {
		x = box.left;
		y = box.top;
		if (box.isValid()) {
			width = box.width;
			height = box.height;
		}
	}

	public final BoundsBox getBounds(BoundsBox out) {
		out.setRect(x, y, width, height);
		return out;
	}

	public final BoundsBox fillBounds(BoundsBox out) {
		return getBounds(out);
	}

	/** Width and height, at the origin. */
	public final BoundsBox getSize() {
		return getSize(new BoundsBox());
	}

	/** Size only, at the origin. */
	public final BoundsBox getSize(BoundsBox out) {
		out.setRect(0, 0, width, height);
		return out;
	}

	public final void setAbsoluteX(float v) {
		absoluteX = v;
	}

	public final void setAbsoluteY(float v) {
		absoluteY = v;
	}

	/** This node's box in page coordinates: its position plus every ancestor's. */
	public final BoundsBox getAbsoluteBounds(BoundsBox out) {
		float ax = x, ay = y;
		for (ModelNode p = getParent(); p != null; p = p.getParent()) {
			ax += p.x;
			ay += p.y;
		}
		out.setRect(ax, ay, width, height);
		return out;
	}

	/** This node's box relative to an ancestor (its absolute box when ancestor is null or not one). */
	public final BoundsBox getRelativeBounds(BoundsBox out, ModelNode ancestor) {
		float ax = x, ay = y;
		for (ModelNode p = getParent(); p != null && p != ancestor; p = p.getParent()) {
			ax += p.x;
			ay += p.y;
		}
		out.setRect(ax, ay, width, height);
		return out;
	}

	/** Where the next child starts along each flow direction: after the last child. */
	public final float getFlowTop() {
		ModelNode last = children == null ? null : children.getTail();
		return last == null ? marginTop : last.getBottom() + spacing;
	}

	public final float getFlowLeft() {
		ModelNode last = children == null ? null : children.getTail();
		return last == null ? marginLeft : last.getRight() + spacing;
	}

	public final float getFlowBottom() {
		ModelNode last = children == null ? null : children.getTail();
		return last == null ? height - marginBottom : last.getTop() - spacing;
	}

	public final float getFlowRight() {
		ModelNode last = children == null ? null : children.getTail();
		return last == null ? width - marginRight : last.getLeft() - spacing;
	}

	public final float getSpacing() {
		return spacing;
	}

	public final void setSpacing(float s) {
		spacing = s;
	}

	public final float getMarginTop() {
		return marginTop;
	}

	public final float getMarginRight() {
		return marginRight;
	}

	public final float getMarginBottom() {
		return marginBottom;
	}

	public final float getMarginLeft() {
		return marginLeft;
	}

	public final float getTopMargin() {
		return marginTop;
	}

	public final float getRightMargin() {
		return marginRight;
	}

	public final float getBottomMargin() {
		return marginBottom;
	}

	public final float getLeftMargin() {
		return marginLeft;
	}

	public final void setMarginTop(float m) {
		marginTop = m;
	}

	public final void setMarginRight(float m) {
		marginRight = m;
	}

	public final void setMarginBottom(float m) {
		marginBottom = m;
	}

	public final void setMarginLeft(float m) {
		marginLeft = m;
	}

	/** The presentation tree element this node lays out (the edit actions' name for getNode). */
	public final TreeNode getElement() {
		return getNode();
	}

	// Editing marks (pptb): changed content, and what the user may do with the shape.
	private boolean modified, locked, frozen, hidden, needsRedraw;
	private boolean positionLocked, sizeLocked, selectionLocked;

	public final ModelNode getParentModel() {
		return getParent();
	}

	/** Changed by an edit: lay out and draw again. */
	public final void setDirty(boolean dirty) {
		setDirtyFlag(dirty);
		if (dirty) {
			setNeedsLayout(true);
			needsRedraw = true;
		}
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Kept as it is while an edit works on it. */
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Not formatted again until unfrozen. */
	public final void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final void setNeedsRedraw(boolean needsRedraw) {
		this.needsRedraw = needsRedraw;
	}

	public final void setPositionLocked(boolean locked) {
		this.positionLocked = locked;
	}

	public final void setSizeLocked(boolean locked) {
		this.sizeLocked = locked;
	}

	public final void setSelectionLocked(boolean locked) {
		this.selectionLocked = locked;
	}

	/** The start element of the presentation tree this node lays out. */
	public final OfficeElement getStartNode() {
		return (OfficeElement) getNode();
	}
}
