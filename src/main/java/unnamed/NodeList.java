package unnamed;

/** A list of story nodes linked in document order, each at a cp of its story. */
public class NodeList {
    public static class Node {
        protected int position;
        protected Node next;

        public Node(int position) {
            this.position = position;
        }

        /** The cp the node starts at. */
        public int getPosition() {
            return position;
        }

        public Node getNext() {
            return next;
        }

        /** The cp the node starts at. */
        public int pos() {
            return position;
        }

        /** The following node, or null after the last. */
        public Node next() {
            return next;
        }

        /** The last node of the entry this node starts: a plain node is an entry of its own. */
        public Node getEndNode() {
            return this;
        }
    }

    /** The first node, or null for an empty list. */
    protected Node first;

    public boolean isEmpty() {
        return first == null;
    }

    public Node getFirst() {
        return first;
    }

    /** Whether node is past the last one. */
    public boolean isEnd(Node node) {
        return node == null;
    }

    /** The first node at or after cp, or the tail (null) when none is. */
    public Node nodeAt(int cp) {
        Node node = first;
        while (node != null && node.position < cp) {
            node = node.next;
        }
        return node;
    }

    /** The mark past the last node: a walk ends there. */
    public Node getTail() {
        return null;
    }

    public Node getLast() {
        Node node = first;
        while (node != null && node.next != null) {
            node = node.next;
        }
        return node;
    }
}
