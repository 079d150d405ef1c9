package unnamed;

/** Finds the nodes under an element that a selector matches, in document order. */
public final class NodeSelector {
    private final ElementSelector selector;

    public NodeSelector(ElementSelector selector) {
        this.selector = selector;
    }

    /** The first node under the element that matches, or null. */
    TreeNode selectFirst(TreeNode element) {
        for (TreeNode n = element.getNext(); n != null && n != element.getEnd(); n = n.getNext()) {
            if (selector.matches(n)) return n;
        }
        return null;
    }
}
