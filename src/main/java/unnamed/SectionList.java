package unnamed;

/**
 * The sections of a document as linked nodes: each at its first cp with its properties and the
 * nodes of its six header and footer stories (null when it has none).
 */
public final class SectionList extends NodeList {
    public static class ObjectEntry extends NodeList.Node {
        public final PropertySet properties;
        private final NodeList.Node[] stories = new NodeList.Node[6];

        public ObjectEntry(int position, PropertySet properties) {
            super(position);
            this.properties = properties;
        }

        /** Links the entry that follows this one. */
        public void setNext(NodeList.Node next) {
            this.next = next;
        }

        public NodeList.Node getEvenHeader() {
            return stories[0];
        }

        public NodeList.Node getOddHeader() {
            return stories[1];
        }

        public NodeList.Node getEvenFooter() {
            return stories[2];
        }

        public NodeList.Node getOddFooter() {
            return stories[3];
        }

        public NodeList.Node getFirstHeader() {
            return stories[4];
        }

        public NodeList.Node getFirstFooter() {
            return stories[5];
        }
    }
}
