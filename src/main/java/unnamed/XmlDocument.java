package unnamed;

/** The node tree record writers write to: elements are made at a cursor, and taken away. */
public final class XmlDocument {
    final NodeSequence tree;

    public XmlDocument(NodeSequence tree) {
        this.tree = tree;
    }

    /** Makes an element (start and end) at the cursor; the cursor stays after it, ready to enter it. */
    public OfficeElement createElement(XmlCursor cursor, ElementType kind) {
        OfficeElement element = tree.createNode(cursor.at, kind);
        cursor.last = element;
        return element;
    }

    /** Takes the element with what it holds out of the tree. */
    public void remove(OfficeElement element) {
        tree.addNode(element);
    }
}
