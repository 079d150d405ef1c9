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
    }
}
