package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Depth-first search through the tree of nodes in a document, guided by a
 * chain of {@link PathStep}s. Each step matches nodes below the node matched
 * by the previous step; nodes matched by the last step are collected as
 * results.
 */
public final class PathSearch {

	/**
	 * Specifies the current root of this search
	 */
	private TreeNode root;
	/**
	 * Holds the steps currently being matched.
	 */
	private Stack<PathStep> stack;

	/**
	 * Creates a {@link PathSearch} without a {@link #root}.
	 */
	public PathSearch() {
		root = null;
		stack = new Stack<PathStep>();
	}

	/**
	 * This performs a search for a set of nodes in the passed tree
	 * 
	 * @param node
	 *            root of the tree to traverse
	 * @param pathstep
	 *            the first step of the path
	 * @return a list of 0 or more nodes found
	 */
	public final List<TreeNode> search(TreeNode node, PathStep pathstep) {
		// The first step's own position in the chain is not checked; it is pushed as the root
		// level.
		List<TreeNode> results = null;
		PathStep step = null;
		this.root = node;
		results = new ArrayList<TreeNode>();

		step = pathstep;

		// Clears any state left in the chain from an earlier search.
		step.reset();
		step.setCurrent(root);

		stack.push(step);

		TreeNode n;

		// Each stack level is one step. A match on a non-final step pushes the next step, scoped
		// to that node. A match on the last step is collected.
		while (!stack.isEmpty()) {
			step = stack.peek();
			n = step.getNode();

			if (n != null) {
				if (step.hasNext()) {
					stack.push(step.getNext());
					step = step.getNext();
					step.reset();
					step.setCurrent(n);
					continue;
				} else {
					results.add(n);
				}
			}

			// A step is popped only once it reports done. Until then, its getNode is asked again
			// on the next pass.
			if (step.isDone() && !stack.isEmpty()) {
				step = stack.pop();

			}
		}

		// After the loop, step is the last one popped, the first step, so the whole chain is
		// reset.
		step.reset();

		// The stack is a field, so one PathSearch must not run two searches at once.
		stack.clear();
		this.root = null;

		return results;
	}
}
