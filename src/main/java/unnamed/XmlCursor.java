package unnamed;

/** A place in an XmlDocument: before a node of its tree, where the next element is made. */
public final class XmlCursor {
    private final XmlDocument document;
    NodeCursor at;
    OfficeElement last;

    public XmlCursor(XmlDocument document, NodeCursor at) {
        this.document = document;
        this.at = new NodeCursor(at);
    }

    /** A place before a node (an end node: the end of its element, which counts as made last). */
    public XmlCursor(TreeNode node) {
        this.document = null;
        this.at = new NodeCursor(node);
        this.last = node instanceof OfficeElement ? (OfficeElement) node : node.getParent();
    }

    /** The element the cursor is at, or in when it stands before an element's end. */
    public TreeNode current() {
        TreeNode n = at.current();
        return n != null && n.isEnd() ? n.getParent() : n;
    }

    /** Moves into the element made last, after what it holds. */
    public XmlCursor enter() {
        at = new NodeCursor(last.getEnd());
        return this;
    }

    /** Moves to a place: the end of an element (OfficeElement.position()). */
    public XmlCursor moveTo(EndNode position) {
        at = new NodeCursor(position);
        return this;
    }

    /** Moves out of the element the cursor is in, to the place after it. */
    public XmlCursor exit() {
        at = new NodeCursor(at).moveNext();
        return this;
    }

    public XmlDocument getTree() {
        return document;
    }

    /** The cursor's place, as a node cursor of the tree. */
    NodeCursor nodeCursor() {
        return new NodeCursor(at);
    }
}
