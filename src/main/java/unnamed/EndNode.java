/*
 * Closing marker of an element in the node sequence; attaching it makes the element its parent and
 * stores this marker in the element's cachedRef, so each refers to the other.
 */
package unnamed;

public final class EndNode extends TreeNode
{
	private static final long serialVersionUID = -4896011353268965745L;

	protected EndNode(NodeCursor cursor, OfficeElement treeNode)
	{
		super(cursor, ElementType.ENDNODE, treeNode);
	}

	@Override
	public final void attach(NodeCursor cursor, ElementType aType, OfficeElement aNode)
    {
		super.attach(cursor, aType, aNode);
		parent = aNode;
		parent.cachedRef = this;
    }

	@Override
	public final String toString()
	{
		return String.format("</%s( l:%d s:%d e:? id:%d)>",
				parent.getKind().getTag(),
				this.getDepth(),
				0,
				this.hashCode());
	}
}
