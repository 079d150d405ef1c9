package unnamed;

/** Tracked selections of a story, each from its start node to its end node. */
public final class SelectionTracker extends NodeList {
    public static final class Selection extends NodeList.Node {
        private final NodeList.Node end;

        public Selection(int position, NodeList.Node end) {
            super(position);
            this.end = end;
        }

        public NodeList.Node getEnd() {
            return end;
        }
    }
}
