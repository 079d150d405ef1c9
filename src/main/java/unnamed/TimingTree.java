package unnamed;

/** A slide's animation timing (p:timing) as the layout model keeps it. */
public class TimingTree {
	private BuildList buildList;

	public final void setBuildList(BuildList v) {
		buildList = v;
	}

	private TreeNode node;

	/** The time node list (p:tnLst) of the slide. */
	public final TreeNode getNode() {
		return node;
	}

	public final void setNode(TreeNode node) {
		this.node = node;
	}
}
