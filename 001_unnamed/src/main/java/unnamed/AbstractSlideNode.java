package unnamed;

/**
 * debugFlag mirrors Constants.DEBUG, and each subclass reports its own child count.
 */
public abstract class AbstractSlideNode extends TreeNode
{
	public static final boolean debugFlag = Constants.DEBUG;

	public abstract int getChildCount();

	protected AbstractSlideNode(NodeCursor cursor, ElementType type)
	{
		super(cursor, type);
	}
}
