package unnamed;

/** The build list of a slide (p:bldLst): one node per built shape. */
public final class BuildListNode implements TimeNode {
	private final TimeNode[] children;

	public BuildListNode(TimeNode[] children) {
		this.children = children;
	}

	public TimeNode[] getChildren() {
		return children;
	}
}
