package unnamed;

/**
 * A path step over the direct children of the current node: yields the matching children from
 * the start index on, as many as the count allows (all of them for a count below one).
 */
public final class ChildStep extends PathStep {
	private NodeCursor cursor;
	private TreeNode limit;
	private int seen;
	private int returned;
	private boolean done;

	public ChildStep(NodeMatcher matcher) {
		super(matcher);
	}

	public ChildStep(NodeMatcher matcher, int startIndex, int count) {
		super(matcher, startIndex, count);
	}

	@Override
	public TreeNode getNode() {
		if (done || current == null) {
			done = true;
			return null;
		}
		if (cursor == null) {
			if (!current.isStart()) {
				done = true;
				return null;
			}
			limit = current.getEnd();
			cursor = new NodeCursor(current).moveNext();
		}
		while (cursor.getNode() != null && cursor.getNode() != limit) {
			TreeNode n = cursor.getNode();
			if (n.isStart()) cursor.replaceNode(n.getEnd());
			cursor.moveNext();
			if (matches(n) && seen++ >= getStartIndex()) {
				if (getCount() > 0 && returned >= getCount()) break;
				returned++;
				return n;
			}
		}
		done = true;
		return null;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void reset() {
		super.reset();
		cursor = null;
		limit = null;
		seen = 0;
		returned = 0;
		done = false;
	}
}
