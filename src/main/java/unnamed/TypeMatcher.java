package unnamed;

/** Matches nodes of one element type. */
public final class TypeMatcher extends NodeMatcher {
	private final ElementType type;

	public TypeMatcher(ElementType type) {
		this.type = type;
	}

	@Override
	public boolean matches(TreeNode node) {
		return node.getKind() == type;
	}
}
