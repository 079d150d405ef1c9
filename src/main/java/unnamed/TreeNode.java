package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Node in the tree structure of an Office document.
 */
public class TreeNode extends AbstractNode< TreeNode > implements Serializable {

    /**
     * Log tag for this class.
     */
    public static String TAG = "Doc";

    public static boolean debug = Constants.debug;
    private static final long serialVersionUID = 8784717222224956345L;

    /**
     * Element type of this node.
     */
    protected ElementType kind;

    /**
     * Transient, so it is null after deserialization until setPartHolder is called again; reset
     * also clears it.
     */
    protected transient ModelNode partHolder;

    /**
     * Start node of the scope this node stands in.
     */
    public OfficeElement parent;

    /**
     * Created only on the first setAttribute. While it is null, the readers report zero attributes
     * or AttributeValue.EMPTY.
     */
    protected AttributeMap attributes;

    /**
     * Construct according a kind of the node and owner tree.
     */
    protected TreeNode(NodeCursor at, ElementType kind) {
        // The base is built unlinked. attach then sets the kind and links this node into the
        // sequence at the cursor.
        super(null, null);
        attach(at, kind, null);
    }

    /**
     * Construct according a kind of the node and owner tree.
     */
    protected TreeNode(NodeCursor at, ElementType kind, OfficeElement parent) {
        super(null, null);
        attach(at, kind, parent);
    }

    /**
     * Gets the model node bound to this node.
     * @return The bound model node or null.
     */
    public final ModelNode getPartHolder() { return partHolder; }

    /**
     * Gets the owner document of this node.
     * @return This tree's document .
     */
    public final DocumentContext getDocument() {
        return getTree().getDocument();
    }

    /**
     * Counts the children of this node regardless of their kind.
     * @return Number of child nodes.
     */
    public final int getNodeCount() {
        return countKind(null);
    }

    /**
     * Gets the tree structure that this node stands in.
     * @return This tree's owner tree structure .
     */
    public final NodeSequence getTree() {
        return (NodeSequence )getSequence();
    }

    /**
     * Resets all runtime information when called in destruction stage.
     */
    public void reset() {
        this.parent = null;
        this.partHolder = null;
        if (null != attributes) attributes.reset();
    }

    /**
     * Gets the parent of this node.
     * @return This node's parent.
     */
    public final OfficeElement getParent() {
        return parent;        
    }

    /**
     * Gets the end node of the scope this node starts, or of the parent's
     * scope if this node is not a start node.
     * @return The matching end node.
     */
    public final EndNode getEnd() {
        // An end node's parent is the start node it closes, and an atom's parent is its enclosing
        // start node. Either way this yields the end of the enclosing scope.
        OfficeElement node = isStart() ? (OfficeElement )this : parent;
        return node.cachedRef;
    }

    /**
     * Gets the logic depth of this node in its owner document.
     * @return Step count from first node.
     */
    public final short getDepth() {
        // Returned only when the upward walk reaches a node in another tree.
        short depth = 1;
        // The first node and its end are at depth 0.
        if (isStart() && getTree().getFirstNode() == this)
            return 0;
        if (isEnd() && parent == getTree().getFirstNode())
            return 0;

        // An end node reports the depth of the start node it closes. For example, a direct child
        // of the first node walks no steps and returns 1.
        TreeNode ptr = isEnd() ? parent : this;
        short step = 1;
        while (getTree().getFirstNode() != ptr.parent) {
            ptr = ptr.parent;
            if (!getTree().equals(ptr.getTree()))
                return depth;
            step ++;
        }
        return step;
    }

    /**
     * Gets the {@code ElementType} of this node.
     * @return  This node's kind.
     */
    public final ElementType getKind() {
        return kind;
    }

    /** Same as getPartHolder: the layout model of this node. */
    public final ModelNode getModel() { return partHolder; }

    /** The node right after this one in the tree. */
    public final TreeNode getNextNode() { return getNext(); }

    /** The first node inside this start node's scope (its end when it has none). */
    public final TreeNode getFirstChildNode() { return isStart() ? getNext() : null; }

    /** The last node inside this start node's scope (the node before its end; itself when empty). */
    public final TreeNode getLastChildNode() { return isStart() ? getEnd().getPrevious() : null; }

    /** The id of the part this node's tree holds. */
    public final String getId() {
        PartSite site = getTree() == null ? null : getTree().getProperties();
        return site == null ? null : site.getId();
    }

    /** The nearest start node of the kind that holds this node (this node itself when it is one), or null. */
    public final TreeNode findAncestor(ElementType kind) {
        TreeNode n = isStart() ? this : parent;
        while (n != null) {
            if (n.kind == kind) return n;
            if (n.parent == n) return null;
            n = n.parent;
        }
        return null;
    }

    /** Same as getFirstChildNode. */
    public final TreeNode getFirstChild() { return getFirstChildNode(); }

    /** Same as setAttribute. */
    public final AttributeValue setProperty(AttributeKey key, Object value) { return setAttribute(key, value); }

    /** Same as getKind. */
    public final ElementType getType() {
        return kind;
    }

    public final OfficeElement getStartNode() {
        // Returns null for end and atom nodes; attach uses this to tell start nodes apart.
        return (kind.getKind() == NodeKind.START ? (OfficeElement )this : null);
    }

    public final boolean isStart() {
        return kind.getKind() == NodeKind.START;
    }

    public final boolean isEnd() {
        return kind.getKind() == NodeKind.END;
    }

    public final boolean isAtom() {
        return kind.getKind() == NodeKind.ATOM;
    }

    /**
     * Gets the tree structure that this node stands in.
     * @return This tree's owner tree structure .
     */
    public final NodeSequence getRootTree() {
        return getTree();
    }

    /**
     * Gets number of attributes in this node.
     * @return attribute count.
     */
    public final int getAttributeCount() {
        return null == attributes ? 0 : attributes.getAttributeCount();
    }

    /**
     * Gets node instance of text node.
     * @return Text node instance or null.
     */
    public final AbstractSlideNode asTextNode() {
        if (this instanceof AbstractSlideNode) {
            return (AbstractSlideNode )this;
        }
        return null;
    }

    /** Finds the start node of section which current node stands in. */
    public final OfficeElement findSectionStart() {
        // Walks up the parent chain to the nearest ancestor with a bound model node. The root is
        // its own parent, which ends the walk. Returns null when no ancestor above this node has a
        // holder.
        TreeNode curr = this;
        ModelNode holder = null;
        while (null == holder) {
            curr = curr.parent;
            if (curr != curr.parent) {
                holder = curr.partHolder;
                continue;
            }
            // When this node is the root, it is not counted as its own section start.
            if (curr != this) {
                holder = curr.partHolder;
            }
            break;
        }
        return holder != null ? (OfficeElement )curr : null;
    }

    /** Finds the sibling node right before the current node. */
    public final TreeNode findNextNode() {
        TreeNode found = null;

        // Looks at the position just before this node. A start node there means this is the first
        // child, so the result is null.
        NodeCursor anchor = new NodeCursor(this);
        anchor.movePrev();
        if (null != anchor.getNode()) {
            TreeNode node = anchor.getNode();
            if (node.kind.getKind() != NodeKind.START) {
                if (node.kind.getKind() == NodeKind.ATOM) {
                    found = node;
                } else if (node.kind.getKind() == NodeKind.END) {
                    // An end node stands for the element it closes, so the sibling is that
                    // element's start node.
                    found = node.parent;
                } else {
                    throw new RuntimeException("Unsupport node kind.");
                }
            }
        }
        return found;
    }

    /**
     * Gets the first child of given kind.
     * @param kind Element which represent type of child to search.
     * @return Node instance of the first child or null.
     */
    public final TreeNode getChild(ElementType kind) {
        return getChildAt(kind, 0);
    }

    /* Find nearest preceding node of given kind before reaching the limit. */
    public final TreeNode findNextOfKind(final ElementType kind,
            final NodeCursor limit) {
        // Walks backwards. This node is never tested, and the node at the limit is tested last.
        // The kind must be non-null.
        final NodeCursor anchor = new NodeCursor(this);
        TreeNode found;
        while (!anchor.isSameNode(limit)) {
            found = anchor.movePrev().getNode();
            if (null != found && kind.equals(found.kind)) {
                return found;
            }
        }
        return null;
    }

    /* Find last child node of given kind. */
    public final TreeNode findLastOfKind(final ElementType kind) {
        // A matching node has its subtree skipped. A non-matching start node is stepped into, so
        // nodes nested inside it are also visited. A null kind matches any node.
        final NodeCursor anchor = new NodeCursor(this);
        final NodeCursor limit = new NodeCursor(getEnd());
        TreeNode found = null, ret;
        for (anchor.moveNext(); !anchor.isSameNode(limit);) {
            ret = anchor.getNode();
            if (null == kind || ret.kind == kind) {
                found = ret;
                anchor.replaceNode(ret.getEnd());
                anchor.moveNext();
            } else {
                anchor.moveNext();
            }
        }
        return found;
    }

    /* Find nearest preceding node of given kind. */
    public final TreeNode findPrevOfKind(ElementType kind) {
        TreeNode found;
        final NodeCursor anchor = new NodeCursor(this);
        // Can cross scope boundaries and walk back as far as the first node of the tree.
        while (!anchor.isFirst()) {
            found = anchor.movePrev().getNode();
            if (null != found && kind.equals(found.kind)) {
                return found;
            }
        }
        return null;
    }

    /**
     * A null kind counts every child.
     */
    public final int countKind(ElementType kind) {
        return getTree().indexOfType(this, kind);
    }

    /** Binds a model node to this node. */
    public final void setPartHolder(ModelNode holder) {
        this.partHolder = holder;
    }

    /**
     * The position is zero-based among the nodes of the given kind.
     */
    public final TreeNode getChildAt(ElementType kind, int position) {
        return getTree().getChildOfType(this, kind, position);
    }

    /**
     * Gets a specific attribute by a given position.
     * @param position The position of attribute.
     * @return Instance of attribute in given position.
     */
    public final AttributeValue getAttributeAt(int position) {
        return (null == attributes ? AttributeValue.EMPTY : attributes.getAt(position));
    }

    /**
     * Gets a specific attribute by a given key.
     * @param key Indicator of attribute to search.
     * @return Instance of attribute with given key.
     */
    public final AttributeValue getAttribute(AttributeKey key) {
        return (null == attributes ? AttributeValue.EMPTY : attributes.get(key));
    }

    /**
     * Sets value of matched attributes. If no such attribute exist, create
     * a new one.
     * @param key Indicator of attribute to set.
     * @param value new value of attribute.
     * @return Instance of attribute with given key.
     */
    public final AttributeValue setAttribute(AttributeKey key, Object value) {
        if (null == attributes) {
            attributes = new AttributeMap();
        }
        return attributes.set(key, value);
    }

    /**
     * Removes value of matched attributes.
     * @param key Indicator of attribute to remove.
     */
    public final void removeAttribute(AttributeKey key) {
        if (null != attributes) {
            attributes.remove(key);
        }
    }

    public final List< TreeNode > getChildrenOfKind(ElementType kind) {
        return getTree().getChildrenOfType(this, kind);
    }

    /**
     * The node must be linked before getPrevious can be read. A start node just before this one
     * becomes its parent, and an atom before it shares its parent. An end node before it closes a
     * sibling, so the parent is one level above that end's start. The first node of an empty tree
     * becomes its own parent, which findSectionStart relies on.
     */
    public void attach(NodeCursor at, ElementType kind, OfficeElement parent) {
        this.kind = kind;
        final NodeSequence tree = at.getOwner();
        if (tree.getCount() > 0) {
            tree.setParent(this, at);
            TreeNode prevNode = getPrevious();
            this.parent = prevNode.getStartNode();
            if (this.parent == null) {
                this.parent = prevNode.parent;
                if (prevNode.isEnd()) {
                    this.parent = this.parent.parent;
                }
            }
        } else {
            tree.setParent(this, at);
            this.parent = (OfficeElement )this;
        }
    }

    public final TreeNode findChild(PathStep path) {
        return getTree().findChild(this, path);
    }

    /**
     * Depth 0 also writes the a, r and p namespace declarations. An end node closes with the tag
     * of the start node it belongs to.
     */
    public final void appendXml(StringBuilder builder, int depth) {
        String tag = kind.getTag();
        if (!this.isEnd()) {
            if ("UNKNOWN".equals(tag)) {
                builder.append("<UNKNOWN/>");
            } else if ("TexePiece".equals(tag)) {
                builder.append(((TextPiece )this).getText());
            } else {
                tag = kind.toXmlName(true);
                builder.append(String.format("<%s", tag));
                int count = getAttributeCount();
                if (count > 0) builder.append(" ");

                if (depth == 0) {
                    builder.append(" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"");
                }
                for (int i = 0; i < count; i++) {
                    AttributeValue attr = getAttributeAt(i);
                    builder.append("unknow".equals(attr.getKey().getTag())
                            ? "unknown=\"true\"" + attr.getValue().toString()
                            : attr.getKey().getTag() + "=\"" + attr.getValue().toString() + "\" ");
                }
                builder.append(">");
            }
        } else {
            builder.append(String.format("</%s>", parent.kind.toXmlName(false)));
        }
    }

    @Override
    public String toString() {
        // Calls getDepth, which walks the whole parent chain. The s field is always written as 0.
        return String.format("<%s( l:%d s:%d e:? id:%d)>", this.kind.getTag(),
                this.getDepth(), 0,
                this.hashCode());
    }

    /** The node after this node's scope: its next sibling, or its parent's end node. */
    public final TreeNode getNextSibling() {
        return isStart() ? getEnd().getNext() : getNext();
    }

    /** A node that opens no scope. */
    public final boolean isLeaf() {
        return !isStart();
    }

    /** The nearest preceding sibling of the given kind, looking back no further than the limit. */
    public final TreeNode getChild(ElementType kind, NodeCursor limit) {
        NodeCursor c = new NodeCursor(this);
        while (!c.isFirst() && c.getNode() != limit.getNode()) {
            TreeNode n = c.movePrev().getNode();
            if (n != null && n.kind == kind && n.parent == parent) return n;
        }
        return null;
    }

    /** The first child of the given kind. */
    public final TreeNode findChild(ElementType kind) {
        return getChildAt(kind, 0);
    }

    public final TreeNode findChild(ElementType kind, int position) {
        return getChildAt(kind, position);
    }

    public final TreeNode getChild(ElementType kind, int position) {
        return getChildAt(kind, position);
    }

    /** The children of the given kind. */
    public final List< TreeNode > findAll(ElementType kind) {
        return getChildrenOfKind(kind);
    }

    /** The layout model node bound to this node. */
    public final ModelNode getAdapter() {
        return partHolder;
    }

    /** The element enclosing this node. */
    public final OfficeElement getParentNode() {
        return parent;
    }

    /** The layout model node bound to this node. */
    public final ModelNode getModelNode() {
        return partHolder;
    }

    /** The tree this node stands in. */
    public final NodeSequence getOwnerTree() {
        return getTree();
    }

    public final NodeSequence getOwner() {
        return getTree();
    }

    /** The element itself, as the editing code reaches a node. */
    public final TreeNode getElement() {
        return this;
    }

    /** The element this node stands in. */
    public final OfficeElement getOwnerNode() {
        return parent;
    }

    /** The tree (document part content) this node stands in. */
    public final NodeSequence getOwnerDocument() {
        return getTree();
    }

    public final AttributeValue getProperty(AttributeKey key) { return getAttribute(key); }

    /** The end of this node's element (OfficeElement names it its position). */
    public EndNode position() { return getEnd(); }

    public final boolean hasChildren() { return isStart() && getNext() != getEnd(); }

    /** The element's last child (its start node). */
    public final TreeNode lastChild() {
        TreeNode n = getLastChildNode();
        return n != null && n.isEnd() ? n.getParent() : n;
    }
}
