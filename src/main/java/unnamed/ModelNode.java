package unnamed;

/** A node of the layout model, bound to a node of the presentation tree. */
public class ModelNode extends AbstractNode<ModelNode> {
	private TreeNode officeNode;

	public final TreeNode getNode() {
		return officeNode;
	}

	public final void setOfficeNode(TreeNode node) {
		officeNode = node;
	}
}
