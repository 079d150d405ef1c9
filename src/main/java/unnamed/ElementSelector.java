package unnamed;

/** Matches the start nodes of one element type. */
public final class ElementSelector {
    private final ElementType kind;

    public ElementSelector(ElementType kind) {
        this.kind = kind;
    }

    boolean matches(TreeNode node) {
        return node.isStart() && node.getKind() == kind;
    }
}
