package unnamed;

/**
 * debugFlag mirrors Constants.DEBUG, and each subclass reports its own child count.
 */
public abstract class AbstractSlideNode extends TreeNode
{
	public static final boolean debugFlag = Constants.DEBUG;

	public abstract int getChildCount();

	/** Positions a NodePosition can take in this node: the characters of a text piece, else none. */
	public int getLength()
	{
		return 0;
	}

	protected AbstractSlideNode(NodeCursor cursor, ElementType type)
	{
		super(cursor, type);
	}
}
