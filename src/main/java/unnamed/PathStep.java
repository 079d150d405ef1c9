package unnamed;

/**
 * Represents one step of a path search in the document structure tree.
 * <p>
 * Defines the {@code PathStep} base class used by {@link PathSearch}. The
 * derived classes represent a single step in the document tree structure.
 * </p>
 */
public abstract class PathStep {
	/**
	 * The default index value for a search step, when the index is not specified.
	 */
	public static int DEFAULT_INDEX = -1;

	/**
	 * Points to the next step in the node search path for the current step.
	 */
	private PathStep next;

	/**
	 * Holds the matching {@code Node} corresponding to this step.
	 */
	private TreeNode matched;

	/**
	 * The {@code NodeMatcher} encapsulated by this step.
	 */
	NodeMatcher matcher;

	/**
	 * Holds the index of the first matching node.
	 */
	private int startIndex;

	/**
	 * The number of matches, iterating over a sequence of nodes starting from the
	 * node identified by {@code startIndex}.
	 */
	private int count;

	/**
	 * index of last matched child
	 */

	private int lastIndex;

	/**
	 * A reference to the node to be matched against the {@code matcher} instance.
	 */
	protected TreeNode current;

	/**
	 * construct from a NodeMatcher, startIndex default to 0 and count default
	 * to 1
	 * 
	 * @param matcher
	 */
	public PathStep(NodeMatcher matcher) {
		// Defaults startIndex to 0 and count to 1.
		this(matcher, 0, 1);
	}

	/**
	 * construct from a NodeMatcher and startIndex, count default to 1
	 * 
	 * @param matcher
	 * @param startIndex
	 */
	public PathStep(NodeMatcher matcher, int startIndex) {
		this(matcher, startIndex, 1);
	}

	/**
	 * Creates a {@link PathStep} and initializes its {@link #matcher},
	 * {@link #startIndex} and {@link #count} values.
	 * 
	 * @param matcher
	 *            The value assigned to the {@link #matcher} field.
	 * @param startIndex
	 *            The start index of the first matching node.
	 * @param count
	 *            The total number of matches starting from {@code startIndex}.
	 */
	public PathStep(NodeMatcher matcher, int startIndex, int count) {
		this.matcher = matcher;
		this.startIndex = startIndex;
		this.count = count;
		// No match has been seen yet; reset does not touch this field.
		this.lastIndex = DEFAULT_INDEX;
	}

	/**
	 * Returns the {@code PathStep} following this {@code PathStep}.
	 * 
	 * @return The value of the {@code next} field of this {@code PathStep}.
	 */
	public final PathStep getNext() {
		return next;
	}

	/**
	 * Determines whether or not another step follows this one.
	 * 
	 * @return {@literal true} if the {@code next} field of this {@code PathStep} is
	 *         not {@literal null}
	 */
	public final boolean hasNext() {
		return next != null;
	}

	/**
	 * Returns the next node matching this step, or {@literal null} if there is
	 * none.
	 * 
	 * @return The next matching node.
	 */
	public abstract TreeNode getNode();

	/**
	 * Returns the {@link #startIndex start index} of this {@code PathStep}.
	 * 
	 * @return {@link #startIndex The start index}.
	 */
	public final int getStartIndex() {
		return startIndex;
	}

	/**
	 * Returns the {@link #count count} of this {@code PathStep}.
	 * 
	 * @return This {@code PathStep}'s {@link #count}.
	 */
	public final int getCount() {
		return count;
	}

	/**
	 * Check if matching is complete
	 * 
	 * @return true if this step is done
	 */
	public abstract boolean isDone();

	/**
	 * Appends a {@code PathStep} to the end of the {@link #next} chain of this
	 * {@code PathStep}.
	 * 
	 * @param other
	 *            The {@code PathStep} that will be added to the chain
	 * 
	 * @return a reference to this PathStep
	 */
	public final PathStep append(PathStep other) {
		PathStep step = this;
		// Walks to the tail, so each append takes time linear in the chain length. It returns the
		// head, so a.append(b).append(c) builds a -> b -> c.
		while (step.next != null) {
			step = step.next;
		}
		step.next = other;
		return this;
	}

	/**
	 * Returns whether the given node matches this step's matcher.
	 * 
	 * @param n
	 *            The {@code Node} to match.
	 * 
	 * @return {@literal false} if {@code n} is {@literal null}, otherwise the
	 *         result of the {@code matcher}.
	 */
	public final boolean matches(TreeNode n) {
		// A null node never matches, and the matcher is not consulted.
		return (n == null ? false : matcher.matches(n));
	}

	/**
	 * Sets the {@link #current} node of this step.
	 * 
	 * @param node
	 *            The node to start matching from.
	 */
	public final void setCurrent(TreeNode node) {
		// getNode matches below this node, so it must be set before the first getNode call.
		this.current = node;
	}

	/**
	 * Resets the values of {@code current} and {@code matched} of this step and
	 * all following steps.
	 */
	public void reset() {
		// Clears per-search state in this step and, recursively, in every later step. startIndex,
		// count and lastIndex stay as they are.
		this.current = null;
		this.matched = null;
		if (this.next != null) {
			next.reset();
		}
	}
}
