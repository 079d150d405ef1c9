package unnamed;

/**
 * A base class used to match nodes having a specific set of common
 * characteristics.
 */
public abstract class NodeMatcher {
	/**
	 * Decides whether a node satisfies this matcher. PathStep.matches never passes null here.
	 */
	public abstract boolean matches(TreeNode node);
}
